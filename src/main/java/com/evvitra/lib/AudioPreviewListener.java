/*
 * Spins the tapped view, stops any playing music and notes that it was playing, then plays the
 * audio sample for that view.
 */
package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class AudioPreviewListener implements View.OnClickListener {
	
	final Preferences preferences;
	
	AudioPreviewListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		Animation effect = AnimationUtils.loadAnimation(preferences.getApplicationContext(), R.anim.rotate_spin_quick);
		v.startAnimation(effect);
		// The flag is rewritten on every tap, so a tap while no music plays clears an earlier true
		// value.
		preferences.resumeMusicAfterPreview = preferences.uiFeedback.isMusicPlaying();
		
		if(preferences.resumeMusicAfterPreview) {
			preferences.uiFeedback.stopMusic();
		}
		
		preferences.playAudioSample(v);
	}
}
