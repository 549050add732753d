/*
 * Handles a pick in the gradient grid: it plays sound 0, shakes the item and sets the gradient
 * type at that position while keeping the current primary and secondary colors. It then saves the
 * settings, redraws the grid and shows the background-selected dialog.
 */
package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import com.evvitra.lib.background.GradientType;

final class GradientChooserListener implements AdapterView.OnItemClickListener {

	final Preferences preferences;
	
	GradientChooserListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		this.preferences.uiFeedback.playSound(0);
		Animation selectEffect = AnimationUtils.loadAnimation(preferences.getApplicationContext(), R.anim.shake_on_touch_small);
		view.startAnimation(selectEffect);
		// The grid position indexes GradientType.values() directly, so the grid's item order must
		// match the enum's declaration order.
		preferences.backgroundSettings.setGradient(GradientType.values()[pos], preferences.backgroundSettings.getPrimaryColor(), preferences.backgroundSettings.getSecondaryColor());
		preferences.backgroundSettings.save();
		GridView gradientarea = preferences.findViewById(R.id.GradientChooser);
		gradientarea.invalidateViews();
		preferences.uiFeedback.showDialog(MenuDialogManager.DIALOG_BG_SELECTED);
	}
}
