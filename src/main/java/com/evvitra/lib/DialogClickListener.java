/*
 * Dispatches taps on the round buttons of a dialog built by showDialog. Each tap plays sound 0 and
 * dismisses the dialog first. The view id then picks the branch: go back, open settings, share,
 * open the store, reopen the rules, start a game, or ask for confirmation through showExitDialog.
 */
package com.evvitra.lib;

import android.content.Intent;
import android.view.View;

final class DialogClickListener implements View.OnClickListener {
	final MenuDialogManager manager;
	
	DialogClickListener( MenuDialogManager manager ) {
		this.manager = manager;
	}
	
	@Override
	public final void onClick( View v ) {
		manager.playSound( 0 );
		int id = v.getId();
		manager.dialog.dismiss();
		
		if( id == com.evvitra.lib.R.id.rnd_button_x ) {
			manager.dialog.dismiss();
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_v ) {
			manager.navigateBack();
		}

		if( id == com.evvitra.lib.R.id.rnd_button_settings ) {
			manager.performAction( 2 );
		}

		if( ( id == com.evvitra.lib.R.id.rnd_button_home ) || ( id == com.evvitra.lib.R.id.rnd_button_menu ) ||  ( id == com.evvitra.lib.R.id.rnd_button_replay ) ) {
			manager.showExitDialog( id );
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_share ) {
			// button_share maps to 22, the same code as rnd_button_share, so this runs the share
			// case of handleAction.
			manager.performAction( MenuDialogManager.getButtonAction( com.evvitra.lib.R.id.button_share ) );
		}

		
		if( id == com.evvitra.lib.R.id.rnd_button_more ) {
			manager.performAction( MenuDialogManager.getButtonAction( com.evvitra.lib.R.id.button_more ) );
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_info ) {
			manager.dialog.dismiss();
			manager.showDialogWithText( MenuDialogManager.DIALOG_RULES, manager.lastGameId, manager.dialogText );
		}
		if( id == com.evvitra.lib.R.id.rnd_button_play ) {
			// On screen type 3, play goes through the confirmation dialog, whose confirmed branch
			// calls newGame. Elsewhere it opens MainMenuActivity with lastGameId as the NewGame
			// extra.
			if(manager.screenType != 3) {
				manager.dialog.dismiss();
			Intent nextScreen = manager.createIntent( MenuDialogManager.DIALOG_RULES );
			nextScreen.putExtra( "NewGame", manager.lastGameId );
			manager.context.startActivity( nextScreen );
			} else {
				manager.showExitDialog( id );
			}
		}		


	}
}
