package com.evvitra.lib.background;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Shows each built-in background as a tile. The tile of the chosen background gets a white
 * frame; the selection is read from the settings on every getView.
 */
public final class BuiltinBackgroundAdapter extends BaseAdapter {
	private final Context context;
	private final int[] drawables;
	private final BackgroundSettings settings;

	/** Creates an adapter over the given drawable ids, marking the one the settings hold. */
	public BuiltinBackgroundAdapter(Context context, int[] drawables, BackgroundSettings settings) {
		this.context = context;
		this.drawables = drawables;
		this.settings = settings;
	}

	@Override
	public final int getCount() {
		return drawables.length;
	}

	@Override
	public final Object getItem(int position) {
		return drawables[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		float density = context.getResources().getDisplayMetrics().density;
		if (convertView == null) {
			view = new ImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (96 * density)));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int padding = (int) (4 * density);
			view.setPadding(padding, padding, padding, padding);
		} else {
			view = (ImageView) convertView;
		}
		view.setImageResource(drawables[position]);
		// getDrawableId() is 0 for a gradient or a 9-patch id, so only a chosen built-in matches.
		view.setBackgroundColor(settings.getDrawableId() == drawables[position] ? 0xFFFFFFFF : 0);
		return view;
	}
}
