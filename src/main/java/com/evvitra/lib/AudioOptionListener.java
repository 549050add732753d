/*
 * Handles a tap on an audio option row: it reads the track id from the row's selector tag, resets
 * and re-highlights the audio buttons, shakes the row, plays a preview sound, saves the choice and
 * switches the music player to that track.
 */
package com.evvitra.lib;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

final class AudioOptionListener implements View.OnClickListener {

	final Preferences preferences;
	
	AudioOptionListener(Preferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public final void onClick(View v) {
		RelativeLayout selector = (RelativeLayout) v.findViewById(R.id.option_audio_select);
		int trackId = (Integer) selector.getTag();
		this.preferences.resetAudioButtons(v);
		Animation selectEffect = AnimationUtils.loadAnimation(this.preferences.getApplicationContext(), R.anim.shake_on_touch_small);
		v.startAnimation(selectEffect);

		// The chosen track is previewed only when tab index 2 is showing; on any other tab, sound
		// 0 plays.
		if(this.preferences.tabIndex == 2) {
			this.preferences.uiFeedback.playSound(trackId);
		} else {
			this.preferences.uiFeedback.playSound(0);
		}

		this.preferences.highlightAudioSelection(v);
		this.preferences.saveAudioSelection(trackId);

		MusicPlayer.getInstance(this.preferences.getApplicationContext()).changeTrack(trackId);
	}
}
