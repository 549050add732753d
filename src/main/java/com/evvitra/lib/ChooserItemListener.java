/*
 * Handles a pick in the built-in background grid: it shakes the tapped item, selects the builtin
 * at that grid position in the shared background settings and saves them, then redraws the grid so
 * the new selection shows and opens the background-selected dialog.
 */
package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;

final class ChooserItemListener implements AdapterView.OnItemClickListener {
	
	final Preferences preferences;
	
	ChooserItemListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		Animation selectEffect = AnimationUtils.loadAnimation(preferences.getApplicationContext(), R.anim.shake_on_touch_small);
		view.startAnimation(selectEffect);
		preferences.backgroundSettings.selectBuiltin(pos);
		preferences.backgroundSettings.save();
		GridView builtinChooser = preferences.findViewById(R.id.BuildinChooser);
		builtinChooser.invalidateViews();
		preferences.uiFeedback.showDialog(MenuDialogManager.DIALOG_BG_SELECTED);
	}
}
