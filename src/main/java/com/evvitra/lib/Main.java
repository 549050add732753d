package com.evvitra.lib;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Main activity class to show main menu interface.
 */
public class Main extends Activity {

	/** Controller instance */
	public MenuDialogManager menuManager;
	/** Banner ad object */
	private AdView bannerAd;
	/** Full screen ad */
	private InterstitialAd wallAd;
	/** Whether full screen Ad is pending */
	private boolean wallAdPending = false;

	/**
	 * Destroys and re-creates banner ad when configuration changes.
	 */
	private void reloadAdView() {
		if (bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}
		// The old banner view is swapped in place for a new one. Its layout params are kept so the
		// new banner keeps the same position. The parent must be a RelativeLayout, or this cast
		// fails.
		AdView adView = findViewById(R.id.adView);
		RelativeLayout parent = (RelativeLayout) adView.getParent();
		ViewGroup.LayoutParams adParam = adView.getLayoutParams();
		parent.removeView(adView);

		// The new view is kept in bannerAd, so pause and destroy reach it.
		adView = new AdView(this);
		adView.setAdSize(AdSize.g);
		adView.setAdUnitId(getString(R.string.admob_banner));
		// The new view reuses the old id, so later findViewById(R.id.adView) calls return it.
		adView.setId(R.id.adView);
		parent.addView(adView, adParam);
		bannerAd = adView;
		
		// Create ad request
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("C4115662CEA0E5E72DD52F25E521FEC1")
			.build();
		
		// Begin loading the banner.
		adView.loadAd(adRequest);
	}
	
	/**
	 * Exits the application.
	 */
	public final void exitApp() {
		// Input was locked when the exit dialog opened in onBackPressed, so it is unlocked before
		// finishing.
		menuManager.setInputLocked(false);
		finish();
	}
	
	/**
	 * Show wall interstitial if needed.
	 */
	public final void showWallAd() {
		if (wallAdPending && wallAd.isLoaded()) {
			wallAd.show();
			wallAdPending = false;
		}
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		// Input stays locked while the exit dialog is open. exitApp releases the lock.
		menuManager.setInputLocked(true);
		menuManager.showDialog(MenuDialogManager.DIALOG_EXIT);
	}

	/**
	 * onClick event for any button. Gives out different actions for different
	 * buttons.
	 * 
	 * @param view
	 *            current View of onClick event
	 */
	public void onButtonClick(View view) {
		menuManager.onButtonClick(view, 0);
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any other orientation value leaves the banner as it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			reloadAdView();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			reloadAdView();
		}
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout);
		menuManager = new MenuDialogManager(this, 0);
		final Resources res = getResources();
		// The bundle is null only on a fresh launch, so a recreated activity does not mark the
		// interstitial as pending.
		if (savedInstanceState == null) {
			wallAdPending = true;
		}

		// Create the interstitial.
		wallAd = new InterstitialAd(this);
		wallAd.setAdUnitId(getResources().getString(R.string.admob_wall));
		
		// Create ad request
		AdRequest wallRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("C4115662CEA0E5E72DD52F25E521FEC1")
			.build();
		
		// Begin loading your interstitial.
		wallAd.loadAd(wallRequest);
		wallAd.setAdListener(new MainAdListener(this));


		bannerAd = findViewById(R.id.adView);
		// Create ad request
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("C4115662CEA0E5E72DD52F25E521FEC1")
		.build();
	
		// Begin loading the banner.
		bannerAd.loadAd(adRequest);
		

		TextView subtitle = findViewById(R.id.subtitle_text);
		final GameSetup gameSetup = new GameSetup(getResources());
		// The subtitle shows the number of configured games. For example, 12 ids give "12 "
		// followed by the resource text.
		subtitle.setText(gameSetup.gameIds.length + " "
				+ res.getString(R.string.x_solitaire_games));

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_up_animation);
		findViewById(R.id.button_play).startAnimation(animation);
		animation.setAnimationListener(new PlayButtonAnimationListener(this));
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		MusicPlayer.getInstance(this).pause();
		if (bannerAd != null) {
			bannerAd.destroy();
		    bannerAd = null;
		}
		System.gc();
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Music updates stay skipped from pause or stop until the window regains focus.
		menuManager.setSkipMusicUpdate(true);
		menuManager.stopMusic();
		if (bannerAd != null) {
			bannerAd.pause();
		}
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();

		menuManager.setScreenType(0);
		menuManager.updateMusicButton();

		// bannerAd is null after onDestroy, so the current view is looked up again here.
		if (bannerAd == null) {
			bannerAd = findViewById(R.id.adView);
			
			// Create ad request
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			    .addTestDevice("C4115662CEA0E5E72DD52F25E521FEC1")
				.build();
			
			// Begin loading the banner.
			bannerAd.loadAd(adRequest);
		}
		
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
		menuManager.setSkipMusicUpdate(true);
		menuManager.stopMusic();
	}

	/** ${inheritDoc}
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			menuManager.setSkipMusicUpdate(false);
			menuManager.updateMusicButton();
		}
	}
}
