package com.evvitra.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

/**
 * Main activity class, starts the game, sets button actions and implements
 * in-game dialog interface.
 */
public class MainMenuActivity extends Activity {

	/** Apply view layout settings from Preferences, depending on portrait or landscape orientation */	
	private void applyOrientation() {
		// A new GamePreferences is read on every call. Values other than the three listed leave
		// the requested orientation unchanged. The method is also called from onResume, so a
		// changed preference applies on return.
		GamePreferences gamePreferences = new GamePreferences(this.getBaseContext());
		if(gamePreferences.getScreenOrientation() == ScreenOrientation.LANDSCAPE){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);		
		}
		if(gamePreferences.getScreenOrientation() == ScreenOrientation.PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	
		}
		if(gamePreferences.getScreenOrientation() == ScreenOrientation.BOTH){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
			
		
	}
	
	/** Controller instance */
	private MenuDialogManager controller;
	/** Playing field instance */
	private SolitaireView board;
	/** Game started */
	private boolean gameStarted;
	/** Preferences instance */
	private SharedPreferences prefs;
	/** Main in-game view instance */
	private View mainView;

	/**
	 * Menu/Undo button listener.
	 * 
	 * @param view
	 *            The button
	 */
	public void undo(final View view) {
		board.settle();
		board.undo();
	}

	/**
	 * @return returns current SharedPreferences object
	 */
	public final SharedPreferences getPrefs() {
		return prefs;
	}

	/**
	 * Play the given sound through the controller.
	 * @param sound the value passed to the controller
	 */
	public final void playSound(final int sound) {
		controller.playSound(sound);
	}
	
	/**
	 * Show or hide a controller button.
	 * @param button - the button index
	 * @param visible - true to show the button
	 */
	public final void setButtonVisible(final int button, final boolean visible) {
		controller.setButtonVisible(button, visible);
	}

	/**
	 * Set lock state to game view.
	 * @param flag true if locked
	 */
	public final void setFlag(final Boolean flag) {
		controller.setEnabled(flag);
	}

	/**
	 * Restart the current game from its deal.
	 */
	public final void restartGame() {
		board.restartGame();

	}

	/**
	 * Start a new game of the current type
	 */
	public final void newGame() {
		board.newGame();
	}
	
	/**
	 * Open Win screen
	 */
	public final void openWinScreen() {
		// A closed exit dialog leaves its origin id as the screen type; play must ask here (3)
		controller.setScreenType(3);
		controller.showDialog(MenuDialogManager.DIALOG_WIN);
	}

	/**
	 * Check whether current game state is still active.
	 * @return true if game must be active
	 */
	public final boolean isGameActive() {
		return controller.isEnabled();
	}

	/**
	 * Load games info when user clicks on game ID.
	 * 
	 * @param view
	 *            The button
	 */
	public void loadGamesInfo(final View view) {
		controller.playSound(1);
		int[] gameIds = getResources().getIntArray(R.array.solitaire_id_array);
		for (int idx = 0; idx < gameIds.length; idx++) {
			// The "LastType" default is 0. If no id matches, the text is left unchanged.
			if (gameIds[idx] == prefs.getInt("LastType", 0)) {
				((TextView) findViewById(R.id.gameId)).setText("" + gameIds[idx]);
			}
		}
	}

	/**
	 * Menu/Deal button click listener.
	 * 
	 * @param view
	 *            The current View of button
	 */
	public void deal(final View view) {
		board.dealFromStock(SolitaireGame.EVENT_DEAL);
		board.updateBoard();
	}

	/** ${inheritDoc} */
	@Override
	public void onBackPressed() {
		// Input is locked before the exit dialog opens.
		controller.setInputLocked(true);
		controller.showExitDialog(R.id.rnd_button_home);
	}

	/**
	 * onClick event for any button. Gives out different actions for different
	 * buttons.
	 * 
	 * @param view
	 *            current View of onClick event
	 */
	public void onButtonClick(View view) {
		controller.onButtonClick(view, 3);
	}

	/** ${inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		applyOrientation();
		// Only onCreate sets gameStarted, and it sets it to true, so onStop always calls
		// board.saveGame().
		this.gameStarted = true;
		this.prefs = getSharedPreferences("SolitairePreferences", Context.MODE_PRIVATE);
		this.setContentView(R.layout.game);
		this.mainView = findViewById(R.id.main_view);
		this.board = findViewById(R.id.solitaire);
		controller = new MenuDialogManager(this, 3);
	}

	/**
	 * Shows the in-game menu dialog instead of the options menu.
	 * 
	 * @param menu
	 *            the application options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		controller.showDialog(MenuDialogManager.DIALOG_MENU);
		// Returning false keeps the system options menu hidden. The menu dialog is shown in its place.
		return false;
	}

	/** ${inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();
		controller.setSkipMusicUpdate(true);
		controller.stopMusic();
		board.pause();
	}

	/** ${inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		applyOrientation();
		// Restore current dialog options
		controller.setScreenType(3);
		
		// board is normally set in onCreate. It is looked up again only if it is null.
		if (board == null) {
			board = findViewById(R.id.solitaire);
		}
		
		if (board.isDealEnabled()) {
			controller.setButtonVisible(1, true);
		} else {
			controller.setButtonVisible(1, false);
		}

		controller.updateMusicButton();
		board.resume();
	}

	/** ${inheritDoc} */
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Show win dialog button click listener.
	 * @param view - the current View of button
	 */
	public void onShowWin(final View view) {
		controller.showDialog(MenuDialogManager.DIALOG_WIN);
	}

	/** ${inheritDoc} */
	@Override
	public void onStart() {
		super.onStart();
		// create new game in MainMenuActivity if needed
		int newId = getIntent().getIntExtra("NewGame", 0);
		if (newId != 0) {
			// The chosen id is stored before the game starts, so later launches without the extra
			// reuse it.
			prefs.edit().putInt("LastType", newId).commit();
			getIntent().removeExtra("NewGame");
			board.newGame(newId);
		} else {
			// The save flag is cleared before board.restoreGame() is tried, so a saved state is used at most
			// once. If board.restoreGame() returns false, the last game type is started instead.
			if (prefs.getBoolean("SolitaireSaveValid", false)) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("SolitaireSaveValid", false);
				editor.commit();
				if (board.restoreGame()) {
					return;
				}
			}
			// The GameSetup default is built on every call, even when "LastType" is stored.
			// gameIds must not be empty, or the index throws.
			board.newGame(prefs.getInt("LastType",
					new GameSetup(getResources()).gameIds[0]));
		}
	}

	/** ${inheritDoc} */
	@Override
	public void onStop() {
		super.onStop();
		if (gameStarted) {
			board.saveGame();
		}
	}

	/** ${inheritDoc} */
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if (hasFocus) {
			controller.setSkipMusicUpdate(false);
			controller.updateMusicButton();
		}
	}
}
