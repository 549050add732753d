// Plain stand-in for the ad SDK: no ads are loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads. */
public final class InterstitialAd {
	/** Creates the ad holder. */
	public InterstitialAd(Context context) {
	}

	/** Ignores the unit id. */
	public void setAdUnitId(String unitId) {
	}

	/** Ignores the request: nothing is loaded. */
	public void loadAd(AdRequest request) {
	}

	/** Ignores the listener, which is therefore never called. */
	public void setAdListener(AdListener listener) {
	}

	/** Whether an ad is loaded: never. */
	public boolean isLoaded() {
		return false;
	}

	/** Nothing to show. */
	public void show() {
	}
}
