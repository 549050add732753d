/*
 * Controls the menu screens: it maps button view ids to action codes, runs those actions by
 * starting activities or opening dialogs, keeps background music in step with the playMusic
 * setting, and applies the game font. A tap goes through onButtonClick, which records
 * pendingAction and starts a spin whose ButtonAnimationListener later calls handleAction.
 * showDialog and showExitDialog keep their dialog in the dialog field and wire listeners that call
 * back into this manager. The context is cast to Activity and, per screen, to Main,
 * MainMenuActivity, SelectGame or Preferences, so it must be the matching activity.
 */
package com.evvitra.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class MenuDialogManager {

	/**
	 * The DIALOG_ codes index the layout table in showDialog and also pick the activity in
	 * createIntent, where only codes 0 to 3 have a target.
	 */
	protected static final int DIALOG_EXIT = 0;
	protected static final int DIALOG_SELECT = 1;
	protected static final int DIALOG_MENU = 2;
	protected static final int DIALOG_RULES = 3;
	protected static final int DIALOG_WIN = 4;
	protected static final int DIALOG_LOSE = 5;
	protected static final int DIALOG_BG_SELECTED = 6;
	protected static final int DIALOG_CARDBACK_SELECTED = 7;
	
	Context context;
	private SoundPlayer sound;
	private SharedPreferences defaultPrefs;
	private SharedPreferences prefs;
	private GamePreferences musicSettings;
	private Resources resources;
	Dialog dialog;
	/**
	 * Game id read by the rules dialog when screenType is 1, and sent as the NewGame extra by
	 * DialogClickListener.
	 */
	int lastGameId;
	/**
	 * Usually a screen code, but showExitDialog stores a button view id here for
	 * ExitDialogClickListener; handleAction and onButtonClick also overwrite it.
	 */
	int screenType;
	/**
	 * Action code saved by onButtonClick and run when the spin ends.
	 */
	int pendingAction;
	/**
	 * Kept between calls: showDialog shows it in the select and rules dialogs until
	 * showDialogWithText replaces it.
	 */
	String dialogText;
	boolean busy = false;
	private boolean enabled = false;
	/**
	 * True from the start of a spin until handleAction runs, so taps during the spin start no
	 * second animation or sound.
	 */
	private boolean animating = false;
	/**
	 * Set by each button tap and cleared by updateMusicButton; while it is set, stopMusic and
	 * playMusic do nothing.
	 */
	private boolean inputLocked = false;
	private boolean skipMusicUpdate = false;
	
	
	
	public MenuDialogManager( Context context, int screenType ) {
		this.context = context;
		sound = new SoundPlayer( this.context );
		this.screenType = screenType;
		
		prefs = this.context.getSharedPreferences( "SolitairePreferences", Context.MODE_PRIVATE );
		// musicSettings and resources must be set before updateMusicButton, which reads both. The
		// layout must already hold rnd_button_music_switcher, since it is recoloured without a
		// null check.
		musicSettings = new GamePreferences( this.context );
		resources = this.context.getResources();
		updateMusicButton();
		inputLocked = false;
		
		((Activity)this.context).setVolumeControlStream( AudioManager.STREAM_MUSIC );
		
		TextView title = ((Activity)this.context).findViewById( com.evvitra.lib.R.id.title_text );
		if( title != null ) {
			applyFont( title );
		}
		
		TextView subtitle = ((Activity)this.context).findViewById( com.evvitra.lib.R.id.subtitle_text );
		if( subtitle != null ) {
			applyFont( subtitle );
		}
		
		// Unless screenType is 3, the layout must also contain menuPanel.
		applyMenuFonts();
	}
	
	/**
	 * Turns a button view id into the code handleAction expects. An unlisted id keeps the default
	 * 0, the same code as rnd_button_home, which handleAction treats as the main menu. Round and
	 * plain variants of settings, more, share and back share a code; rnd_button_share and
	 * button_share both give 22. Codes 23, 99 and 100 have no case in handleAction.
	 */
	public static int getButtonAction( int id ) {
		int action = 0;
		
		
		
		if( id == com.evvitra.lib.R.id.rnd_button_home ) {
			action = 0;
		}
		
		if( id == com.evvitra.lib.R.id.button_select ) {
			action = 1;
		}

		if( (id == com.evvitra.lib.R.id.button_settings) || (id == com.evvitra.lib.R.id.rnd_button_settings) ) {
			action = 2;
		}
		
		if( id == com.evvitra.lib.R.id.button_play ) {
			action = 3;
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_menu ) {
			action = 9;
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_info ) {
			action = 8;
		}

		if( (id == com.evvitra.lib.R.id.rnd_button_more) || (id == com.evvitra.lib.R.id.button_more ) ) {
			action = 21;
		}
		
		if( (id == com.evvitra.lib.R.id.rnd_button_share) || (id == com.evvitra.lib.R.id.button_share ) ) {
			action = 22;
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_play ) {
			action = 23;
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_undo ) {
			action = 24;
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_x ) {
			action = 99;
		}

		if( id == com.evvitra.lib.R.id.rnd_button_v ) {
			action = 100;
		}

		if( (id == com.evvitra.lib.R.id.rnd_button_back) || (id == com.evvitra.lib.R.id.button_back) ) {
			action = 20;
		}

		if( id == com.evvitra.lib.R.id.rnd_button_deal ) {
			action = 25;
		}
		
		if( id == com.evvitra.lib.R.id.rnd_button_music_switcher ) {
			action = 69;
		}

		return action;
	}
	
	/**
	 * Each child of menuPanel must be a RelativeLayout. Its second child, if present, is the
	 * caption TextView; getChildAt returns null for a button with one child, and the null check
	 * skips it.
	 */
	private void applyMenuFonts() {
		if( screenType != 3 ) {
		    LinearLayout buttons = ( (Activity)context).findViewById( com.evvitra.lib.R.id.menuPanel );
		    for( int i = 0; i < buttons.getChildCount(); i++ ) {
		    	RelativeLayout button = (RelativeLayout)buttons.getChildAt( i );
		    	TextView caption = (TextView)button.getChildAt( 1 );
		    	if( caption != null ) {
		    		applyFont( caption );
		    	}
		    }
		}
		
	}
	
	/**
	 * Goes through handleAction with type 0, so screenType is also reset to 0 before undo is
	 * called on MainMenuActivity.
	 */
	public final void undo() {
		handleAction( getButtonAction( com.evvitra.lib.R.id.rnd_button_undo ), 0 );
	}
	
	/**
	 * Screen types 3 and 4 return to Main, type 0 exits the app, and any other type does nothing.
	 */
	public final void navigateBack() {
		switch( screenType ) {
		case 3: context.startActivity( createIntent( DIALOG_EXIT ) );break;
		case 4: context.startActivity( createIntent( DIALOG_EXIT ) );break;
		case 0: ((Main)context).exitApp();break;
		}
	}
	
	/**
	 * screenType is replaced by type before the switch, so case 20 checks the new value: only a
	 * call with type 1 or 2 reaches onBackPressed, and performAction, which passes 0, never does.
	 * An unknown code only updates screenType and clears animating.
	 */
	public final void handleAction( int action, int type ) {
		Intent nextScreen = new Intent();
		screenType = type;
		animating = false; 
		switch( action ) {
		case 0: // Main Menu
			context.startActivity( createIntent( DIALOG_EXIT ) );
			break;
			
		case 1:	// Select Games		
			context.startActivity( createIntent( DIALOG_SELECT ) );
			break;
			
		case 2: // Options		
			context.startActivity( createIntent( DIALOG_MENU ) );
			break;		
			
		case 8: // Info Dialog
			showDialog(DIALOG_RULES);
			break;	
			
		case 9: // Menu Dialog
			showDialog(DIALOG_MENU);
			break;	
			
		case 3: // Game screen
			context.startActivity( createIntent( DIALOG_RULES ) );
			break;

		case 20:
			switch( screenType ) {
			case 1: ((SelectGame)context).onBackPressed();break;
			case 2: ((Preferences)context).onBackPressed();break;
			}
		break;
					
		case 21:
			 nextScreen = new Intent( Intent.ACTION_VIEW );
			 nextScreen.setData( Uri.parse( resources.getString( com.evvitra.lib.R.string.market_url ) ) );
			 context.startActivity( nextScreen );
			 // Music is paused as the store page opens; case 22 does the same for the share
			 // chooser.
			 MusicPlayer.getInstance(context).pause();
			break;

		case 22:
			nextScreen = new Intent();
			nextScreen.setAction(Intent.ACTION_SEND);
			nextScreen.setType("text/plain");
			nextScreen.putExtra( Intent.EXTRA_TEXT, resources.getString( com.evvitra.lib.R.string.share_url) );
			context.startActivity( Intent.createChooser( nextScreen , "Share" ) );
			MusicPlayer.getInstance(context).pause();
			break;
				
		case 24:
			((MainMenuActivity)context).undo( null );
		break;
		
		case 25:
			((MainMenuActivity)context).deal( null );
		break;
		
		case 69:
			// Flips playMusic in the default shared preferences and commits it synchronously.
			// updateMusicButton then plays or pauses the player and recolours the switcher from
			// musicSettings.
			defaultPrefs = PreferenceManager.getDefaultSharedPreferences( context );
			SharedPreferences.Editor editor = defaultPrefs.edit();
			if( musicSettings.isPlayMusic() ) {
				editor.putBoolean( "playMusic", false ).commit();
			} else {
				editor.putBoolean( "playMusic", true ).commit();
			}
			updateMusicButton();
		break;
		}
	}
	
	/**
	 * Stores the text and game id that showDialog reads for the select and rules types, then opens
	 * the dialog.
	 */
	public final void showDialogWithText( int type, int gameId, String dialogText ) {
		this.dialogText = dialogText;
		this.lastGameId = gameId;
		showDialog( type );
	}
	
	/**
	 * Codes 0 and 1 search the activity, while codes 2 and 3 search the current dialog, so those
	 * two need showDialog to have run first. Other codes do nothing. INVISIBLE keeps the view's
	 * layout space.
	 */
	public final void setButtonVisible( int button, boolean visible ) {
		View view = null;
		switch( button ) {
		case 0: view = ((MainMenuActivity)context).findViewById( com.evvitra.lib.R.id.rnd_button_undo ); break;
		case 1: view = ((MainMenuActivity)context).findViewById( com.evvitra.lib.R.id.rnd_button_deal ); break;
		case 2: view = dialog.findViewById( com.evvitra.lib.R.id.rnd_button_play ); break;
		case 3: view = dialog.findViewById( com.evvitra.lib.R.id.rnd_button_info ); break;
		}
		if( view != null ) {
			if( visible ) {
				view.setVisibility( View.VISIBLE );
			} else {
				view.setVisibility( View.INVISIBLE );
			}
		}
	}
	
	/**
	 * v must be a TextView. Every call loads carterone.ttf from the assets again.
	 */
	public final void applyFont( View v ) {
		int id = v.getId();
		TextView tv = (TextView)v;
		
		if( id == com.evvitra.lib.R.id.title_text ) {
			resources = context.getResources();
			// The dimension is truncated to an int and, when above 16, grows by 4: 20.7 becomes
			// 20, then 24, while 14 stays 14. setTextSize reads the result as scaled pixels.
			float fontSize = resources.getDimension( com.evvitra.lib.R.dimen.big_text );
			int newSize = (int)fontSize;
			if( newSize > 16 ) {
				newSize+=4;
			} else if( newSize > 20 ) {
				newSize+=4;
			} else if( newSize > 26 ) {
				newSize+=1;
			}
			fontSize = newSize;
			tv.setTextSize( fontSize );
		}
		
		if( id == com.evvitra.lib.R.id.color_select_button0 || id == com.evvitra.lib.R.id.color_select_button1 || id == com.evvitra.lib.R.id.tab_menu_1 ||
					id == com.evvitra.lib.R.id.tab_menu_2 || id == com.evvitra.lib.R.id.tab_menu_3 || id == com.evvitra.lib.R.id.niche_button || id == com.evvitra.lib.R.id.button_text || 
					id == com.evvitra.lib.R.id.options_title  || id == com.evvitra.lib.R.id.confirm_text || id == com.evvitra.lib.R.id.subtitle_text || id == com.evvitra.lib.R.id.rules_text ) {
			// The dimension is truncated and 2 is added, so 14.5 becomes 16.
			float fontSize = resources.getDimension( com.evvitra.lib.R.dimen.medium_text );
			int newSize = (int)fontSize +2;
			fontSize = newSize;
			tv.setTextSize( fontSize );
		}
		Typeface game_font = Typeface.createFromAsset( context.getAssets(), "carterone.ttf" );
		tv.setTypeface( game_font );
	}
	
	public final void setEnabled( boolean value ) {
		enabled = value;
	}
	
	public final void performAction( int action ) {
		handleAction( action, 0 );
	}
	
	public final void setSkipMusicUpdate( boolean value ) {
		this.skipMusicUpdate = value;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}
	
	public final boolean isMusicPlaying() {
		return MusicPlayer.getInstance(context).isPlaying();
	}

	/**
	 * First brings the shared MusicPlayer in line with the setting, then colours the switcher. The
	 * button turns grey only when the player is stopped and the setting is off; otherwise it turns
	 * green and play is called again.
	 */
	public final void updateMusicButton() {
		if( !skipMusicUpdate ) {
			if( musicSettings.isPlayMusic() ) {
				if( !MusicPlayer.getInstance( context ).isPlaying() ) {
					MusicPlayer.getInstance( context ).play();
				}
			} else {
				MusicPlayer.getInstance( context ).pause();
			}			
			ImageView musicButton = ((Activity)context).findViewById( com.evvitra.lib.R.id.rnd_button_music_switcher );
			if( musicButton == null ) {
				musicButton = ((MainMenuActivity)context).findViewById( com.evvitra.lib.R.id.rnd_button_music_switcher );
			}
			if( (!MusicPlayer.getInstance( context ).isPlaying()) && (!musicSettings.isPlayMusic()) ) {
				musicButton.setBackgroundDrawable( resources.getDrawable( com.evvitra.lib.R.drawable.rnd_grey ) );
				MusicPlayer.getInstance( context ).pause();
			} else {
				musicButton.setBackgroundDrawable( resources.getDrawable( com.evvitra.lib.R.drawable.rnd_green ) );
				MusicPlayer.getInstance( context ).play();
			}
			inputLocked = false;
		}
	}

	public final void playSound( int soundId ) {
		if( sound == null) sound = new SoundPlayer( context );
		sound.playSound( soundId );
	}	
	
	public final void setInputLocked( boolean value ) {
		inputLocked = value;
	}
	
	public final void stopMusic() {
		// Ignored while inputLocked is set by a pending button tap.
		if( !inputLocked ) {
			MusicPlayer.getInstance( context ).pause();
		}
	}
	
	public final void setScreenType( int value ) {
		screenType = value;
	}
	
	public final void playMusic() {
		if( !inputLocked ) {
			MusicPlayer.getInstance( context ).play();
		}
	}
	
	/**
	 * Maps a DIALOG_ code to the activity to start; any other code, such as DIALOG_WIN, yields an
	 * Intent with no component.
	 */
	public final Intent createIntent( int type ) {
		Intent intent = new Intent();
		switch( type ) {
			case DIALOG_SELECT: 
				intent = new Intent( context, SelectGame.class );
				break;
			case DIALOG_MENU:
				intent = new Intent( context, Preferences.class );
				break;
			case DIALOG_RULES:
				intent = new Intent( context, MainMenuActivity.class );
				break;
			case DIALOG_EXIT:
				intent = new Intent( context, Main.class );
				break;
			}
		return intent;
	}
	
	/**
	 * Stores the new dialog in the field before filling it in. It then shows it and attaches one
	 * shared DialogClickListener to whichever round buttons the layout holds. The previous dialog
	 * is not dismissed here.
	 */
	public final void showDialog( int type ) {
		dialog = new Dialog( context );
		int layout;
		// One layout per type code. WIN and LOSE share dialog_win, and the two "selected" notices
		// reuse dialog_select. A type outside 0..7 throws ArrayIndexOutOfBoundsException.
		int layouts[] = {com.evvitra.lib.R.layout.dialog_exit, com.evvitra.lib.R.layout.dialog_select, com.evvitra.lib.R.layout.dialog_menu, com.evvitra.lib.R.layout.dialog_rules,
				com.evvitra.lib.R.layout.dialog_win, com.evvitra.lib.R.layout.dialog_win, com.evvitra.lib.R.layout.dialog_select, com.evvitra.lib.R.layout.dialog_select};
		layout = layouts[type];

		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.setContentView( layout );
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable( true );
		
		TextView message = dialog.findViewById( com.evvitra.lib.R.id.dialog_title_text );
		applyFont( message );
		if( message != null ) {
			applyFont( message );
		}
		
		TextView confirm = dialog.findViewById( com.evvitra.lib.R.id.confirm_text );
		if( confirm != null ) {
			applyFont( confirm );
		}

		switch( type ) {
		case DIALOG_EXIT: break;
		// Both notices start with the background text, and the card-back type overwrites it.
		// setButtonVisible(3) finds the info button in this new dialog, because the dialog field
		// was already replaced.
		case DIALOG_BG_SELECTED: 
		case DIALOG_CARDBACK_SELECTED: 
			message.setText( resources.getString( com.evvitra.lib.R.string.bg_selected ) );
			setButtonVisible(3, false );
			if( type == DIALOG_CARDBACK_SELECTED ) message.setText( resources.getString( com.evvitra.lib.R.string.backcard_selected ) );
			break;
		
		case DIALOG_MENU:
			break;
		
		case DIALOG_SELECT:
			if( dialogText != null ) {
				confirm.setText( dialogText );
			}
			break;
			
		case DIALOG_RULES:
			prefs = context.getSharedPreferences( "SolitairePreferences", Context.MODE_PRIVATE );
			// The rules text is chosen by matching lastType against solitaire_id_array; the same
			// index picks the text from solitaire_rules_array. lastType is the saved LastType,
			// default -1, except on screen type 1, where lastGameId is used. With no match, the
			// layout's own text stays.
			int lastType = prefs.getInt( "LastType", -1 );
			String [] rule_text = this.context.getResources().getStringArray( com.evvitra.lib.R.array.solitaire_rules_array );
			int [] rule_ids = this.context.getResources().getIntArray( com.evvitra.lib.R.array.solitaire_id_array );
			TextView tv = dialog.findViewById( com.evvitra.lib.R.id.rules_text );
			dialog.findViewById( com.evvitra.lib.R.id.gameId );
			if( screenType == 3 ) {
				setButtonVisible(2, false );
				lastType = prefs.getInt( "LastType", -1 );
			}
			if( screenType == 1 ) {
				lastType = lastGameId;
			}
			if( tv != null ) {
				for( int i = 0; i < rule_ids.length; i++ ) {
					if( rule_ids[i] == lastType ) {
						tv.setText( rule_text[i] );
						applyFont( tv );
						break;
					}
				}
			}
			// With dialogText set, the title shows it and the rules lookup runs again.
			if( dialogText != null ) {
				TextView title = dialog.findViewById( com.evvitra.lib.R.id.dialog_title_text );
				title.setText( dialogText );
				for( int i = 0; i < rule_ids.length; i++ ) {
					if( rule_ids[i] == lastType ) {
						tv.setText( rule_text[i] );
						applyFont( tv );
						break;
					}
				}
			}
			break;
		case DIALOG_LOSE:
			break;
		}
		// Listeners are attached after show; buttons missing from the chosen layout are skipped.
		dialog.show();
		DialogClickListener clickListener = new DialogClickListener( this );
		int buttonIds[] = {com.evvitra.lib.R.id.rnd_button_home, com.evvitra.lib.R.id.rnd_button_menu, com.evvitra.lib.R.id.rnd_button_settings,
				com.evvitra.lib.R.id.rnd_button_replay, com.evvitra.lib.R.id.rnd_button_info, com.evvitra.lib.R.id.rnd_button_share,
				com.evvitra.lib.R.id.rnd_button_more, com.evvitra.lib.R.id.rnd_button_play, com.evvitra.lib.R.id.rnd_button_v, com.evvitra.lib.R.id.rnd_button_x };
		for( int i = 0; i < buttonIds.length; i++ ) {
			ImageView button = dialog.findViewById( buttonIds[i] );
			if( button != null ) {
				button.setOnClickListener( clickListener );
			}
		}
	}

	/**
	 * Puts the button's view id into screenType so that ExitDialogClickListener knows which action
	 * to confirm. An origin other than the four listed leaves the message empty. Only the v and x
	 * buttons get listeners.
	 */
	public final void showExitDialog( int origin ) {
		screenType = origin;
		dialog = new Dialog( context );
		dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
		dialog.setContentView( com.evvitra.lib.R.layout.dialog_exit );
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable( true );
		TextView message = dialog.findViewById( com.evvitra.lib.R.id.dialog_title_text );
		String exit_message = "";
		if( origin == com.evvitra.lib.R.id.rnd_button_home ) {
			exit_message = this.context.getResources().getString( com.evvitra.lib.R.string.warning_home );
		}
		if( origin == com.evvitra.lib.R.id.rnd_button_menu ) {
			exit_message = this.context.getResources().getString( com.evvitra.lib.R.string.warning_new_game );
		}
		if( origin == com.evvitra.lib.R.id.rnd_button_replay ) {
			exit_message = this.context.getResources().getString( com.evvitra.lib.R.string.warning_restart );
		}
		if( origin == com.evvitra.lib.R.id.rnd_button_play ) {
			exit_message = this.context.getResources().getString( com.evvitra.lib.R.string.play_new_game );
		}
		message.setText( exit_message );
		applyFont( message );
		TextView confirm = dialog.findViewById( com.evvitra.lib.R.id.confirm_text );
		if( confirm != null ) {
			applyFont( confirm );
		}
		dialog.show();
		ExitDialogClickListener clickListener = new ExitDialogClickListener( this );
		int buttonIds[] = {com.evvitra.lib.R.id.rnd_button_v, com.evvitra.lib.R.id.rnd_button_x };
		for( int i = 0; i < buttonIds.length; i++ ) {
			ImageView button = dialog.findViewById( buttonIds[i] );
			if( button != null ) {
				button.setOnClickListener( clickListener );
			}
		}
	}	

	/**
	 * inputLocked is set even while a spin is running, and then nothing else happens. Otherwise
	 * the method plays sound 0, saves type and the action code, and starts a quick spin whose end
	 * runs handleAction. It always returns false.
	 */
	public final boolean onButtonClick( View v, int type ) {
		inputLocked = true;
		if( !animating ) {
			if( sound == null) sound = new SoundPlayer( context );
			sound.playSound( 0 );
			screenType = type;
			pendingAction = getButtonAction( v.getId() );
			int iconId = v.getId();
			// These buttons spin themselves; others spin their icon child
			if( !( ( iconId == com.evvitra.lib.R.id.button_play ) || ( iconId == com.evvitra.lib.R.id.button_play ) || ( iconId == com.evvitra.lib.R.id.rnd_button_menu ) || ( iconId == com.evvitra.lib.R.id.rnd_button_info ) || ( iconId == com.evvitra.lib.R.id.rnd_button_undo ) || ( iconId == com.evvitra.lib.R.id.rnd_button_deal ) || ( iconId == com.evvitra.lib.R.id.rnd_button_music_switcher ) ) )  {
				iconId = com.evvitra.lib.R.id.button_icon;
			}
			Animation spin = AnimationUtils.loadAnimation( this.context, com.evvitra.lib.R.anim.rotate_spin_quick );
			// For the listed ids, v.findViewById returns v itself; other buttons need a child with
			// id button_icon.
			View icon = v.findViewById( iconId );
			icon.startAnimation( spin );
			// The listener reads pendingAction and screenType when the spin ends, so changes made
			// to either in the meantime change what runs.
			spin.setAnimationListener( new ButtonAnimationListener( this ) );
			animating = true;
		}
		return false;
	}
	
}
