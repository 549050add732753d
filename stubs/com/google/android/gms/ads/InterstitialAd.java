// Plain stand-in for the ad SDK: no ads are loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads. */
public final class InterstitialAd {
	/** Creates the ad holder. */
	public InterstitialAd(Context context) {
	}

	/** Ignores the unit id. */
	public void a(String unitId) {
	}

	/** Ignores the request: nothing is loaded. */
	public void a(AdRequest request) {
	}

	/** Ignores the listener, which is therefore never called. */
	public void a(AdListener listener) {
	}

	/** Whether an ad is loaded: never. */
	public boolean a() {
		return false;
	}

	/** Show: nothing to show. */
	public void b() {
	}
}
