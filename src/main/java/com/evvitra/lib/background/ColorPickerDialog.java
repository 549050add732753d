/*
 * Shows a grid of tappable colour swatches in a plain dialog and reports the tapped one. The
 * constructor builds rows of fixed-size swatches, each tagged with its colour and sharing this
 * object as click listener. onClick reads the tag back, calls the listener, then closes the
 * dialog.
 */
package com.evvitra.lib.background;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * A dialog of colour swatches. Tapping one reports its colour to the listener and closes the
 * dialog.
 */
public final class ColorPickerDialog implements View.OnClickListener {
	/**
	 * Laid out in this order, left to right and row by row.
	 */
	private static final int[] COLORS = {
		0xFF000000, 0xFFFFFFFF, 0xFFB71C1C, 0xFFE65100,
		0xFFFBC02D, 0xFF1B5E20, 0xFF4CAF50, 0xFF006064,
		0xFF0D47A1, 0xFF42A5F5, 0xFF4A148C, 0xFF795548};
	/**
	 * With 12 colours this gives 3 full rows of 4.
	 */
	private static final int COLUMNS = 4;

	private final Dialog dialog;
	private final ColorListener listener;

	/**
	 * Private, so only show() builds one. Sizes are dp scaled by density: at density 2 a swatch is
	 * 96 px and its margin 8 px.
	 */
	private ColorPickerDialog(Context context, ColorListener listener) {
		this.listener = listener;
		float density = context.getResources().getDisplayMetrics().density;
		int size = (int) (48 * density);
		int margin = (int) (4 * density);
		LinearLayout grid = new LinearLayout(context);
		grid.setOrientation(LinearLayout.VERTICAL);
		grid.setBackgroundColor(0xFF303030);
		grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			// True at i = 0, so a row exists before the first addView.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				grid.addView(row);
			}
			View swatch = new View(context);
			swatch.setBackgroundColor(COLORS[i]);
			// The boxed colour that onClick casts back to Integer.
			swatch.setTag(COLORS[i]);
			swatch.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			row.addView(swatch, lp);
		}
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(grid);
		dialog.setCancelable(true);
	}

	/** Shows a colour picker that calls listener.onColorSelected with the tapped colour. */
	public static void show(Context context, ColorListener listener) {
		new ColorPickerDialog(context, listener).dialog.show();
	}

	@Override
	public final void onClick(View v) {
		// The listener runs before the dialog closes.
		listener.onColorSelected((Integer) v.getTag());
		dialog.dismiss();
	}
}
