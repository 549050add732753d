/*
 * Runs a button's click action once its spin animation ends. onButtonClick stores pendingAction
 * and screenType on the manager, and onAnimationEnd passes both to handleAction.
 */
package com.evvitra.lib;

import android.view.animation.Animation;

final class ButtonAnimationListener implements Animation.AnimationListener {
	final MenuDialogManager manager;
	
	ButtonAnimationListener( MenuDialogManager manager ) {
		this.manager = manager;
	}
	
	@Override
	public final void onAnimationEnd( Animation animation ) {
		manager.handleAction( manager.pendingAction, manager.screenType );
	}

	@Override
	public final void onAnimationRepeat( Animation animation ) {
	}

	@Override
	public final void onAnimationStart( Animation animation ) {
	}

}
