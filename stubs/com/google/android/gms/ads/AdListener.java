// Plain stand-in for the ad SDK: no ads are loaded or shown.
package com.google.android.gms.ads;

/** Ad event callbacks. */
public abstract class AdListener {
	/** Called when an ad has loaded. */
	public void onAdLoaded() {
	}
}
