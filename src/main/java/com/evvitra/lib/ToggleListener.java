package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class ToggleListener implements View.OnClickListener {
	
	final Preferences preferences;
	
	ToggleListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		Animation effect = AnimationUtils.loadAnimation(preferences.getApplicationContext(), R.anim.rotate_spin_quick);
		v.startAnimation(effect);
		preferences.sleepBeforeRefresh = preferences.uiFeedback.isMusicPlaying();
		
		if(preferences.sleepBeforeRefresh) {
			preferences.uiFeedback.stopMusic();
		}
		
		preferences.playAudioSample(v);
	}
}
