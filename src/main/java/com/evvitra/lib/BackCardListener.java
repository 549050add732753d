/*
 * Handles a tap on a card-back option: it spins the view, commits the view's tag as the "backCard"
 * preference, plays sound 0 and shows the card-back-selected dialog.
 */
package com.evvitra.lib;

import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class BackCardListener implements View.OnClickListener {

	final Preferences preferences;
	
	BackCardListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		Animation selectEffect = AnimationUtils.loadAnimation(this.preferences.getApplicationContext(), R.anim.rotate_spin_quick);
		v.startAnimation(selectEffect);
		Editor editor = this.preferences.prefs.edit();
		Integer skinId = (Integer) v.getTag();
		// commit writes synchronously, so the choice is stored before the dialog opens.
		editor.putInt("backCard", skinId).commit();
		this.preferences.uiFeedback.playSound(0);
		this.preferences.uiFeedback.showDialog(MenuDialogManager.DIALOG_CARDBACK_SELECTED);
	}
}
