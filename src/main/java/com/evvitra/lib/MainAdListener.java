package com.evvitra.lib;

/**
 * Ad listener that shows the ad once it has been loaded.
 */
final class MainAdListener extends com.google.android.gms.ads.AdListener {
	// Activity storage.
	final Main activity;
	
	/**
	 * Create an ad listener linked to an activity context
	 * @param activityContext Context of Activity that owns the listener.
	 */
	MainAdListener(Main activityContext){
		activity = activityContext;
	}
	
	/**
	 * Called when an ad has been loaded.
	 * Shows the ad.
	 */
	@Override
	public final void onAdLoaded (){
		// A loaded ad is shown at once while one is pending.
		activity.showWallAd();
	}
}
