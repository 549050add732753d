/*
 * Handles a tap on a background patch view: it shakes the view, plays sound 0, selects the patch
 * given by the view's tag, saves the background settings and then shows the background-selected
 * dialog.
 */
package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class PatchBackgroundListener implements View.OnClickListener {

	final Preferences preferences;
	
	PatchBackgroundListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		Animation selectEffect = AnimationUtils.loadAnimation(this.preferences.getApplicationContext(), R.anim.shake_on_touch_small);
		v.startAnimation(selectEffect);
		this.preferences.uiFeedback.playSound(0);
		// The tap only works if the view's tag holds an Integer patch number.
		this.preferences.backgroundSettings.selectPatch((Integer) v.getTag());
		this.preferences.backgroundSettings.save();
		this.preferences.uiFeedback.showDialog(MenuDialogManager.DIALOG_BG_SELECTED);
	}
}
