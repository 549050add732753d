package com.evvitra.lib;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Animation listener that starts the play button's grow animation when an animation ends.
 */
final class PlayButtonAnimationListener implements Animation.AnimationListener {
	
	/** Activity for the listener. */
	final Main activity;
	
	/** @param base Base activity. */
	PlayButtonAnimationListener(Main base){
		activity = base;
	}
	
	@Override
	public final void onAnimationStart(Animation animation){}

	/**
	 * Loads a fresh grow animation on each call, so the play button grows right after the
	 * animation this listens to ends.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Play growing animation!
		activity.findViewById(R.id.button_play)
				.startAnimation(AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.grow));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {}
}
