/*
 * Handles the two buttons of the confirmation dialog from showExitDialog. Only rnd_button_v acts;
 * any other tap just dismisses it.
 */
package com.evvitra.lib;

import android.view.View;

final class ExitDialogClickListener implements View.OnClickListener {
	final MenuDialogManager manager;
	
	ExitDialogClickListener( MenuDialogManager manager ) {
		this.manager = manager;
	}
	
	@Override
	public final void onClick( View v ) {
		manager.playSound( 0 );
		int id = v.getId();
		manager.dialog.dismiss();
		// showExitDialog stored the tapped button's view id in screenType, so origin is compared
		// with view ids here, apart from 0, which exits the app.
		int origin = manager.screenType;

		if( id == com.evvitra.lib.R.id.rnd_button_v ) {
			if( origin == com.evvitra.lib.R.id.rnd_button_home ) {
				manager.performAction( 0 );
			}
			
			if( origin == com.evvitra.lib.R.id.rnd_button_menu ) {
				manager.performAction( 1 );
			}
			
			if( origin == com.evvitra.lib.R.id.rnd_button_replay ) {
				((MainMenuActivity)manager.context).restartGame();
			}
			if( origin == com.evvitra.lib.R.id.rnd_button_play ) {
				((MainMenuActivity)manager.context).newGame();
			}

			if( origin == 0 ) {
				((Main)manager.context).exitApp();
			}
		}
	}
}
