// Plain stand-in for the ad SDK: no ads are loaded or shown.
package com.google.android.gms.ads;

/** A banner size token. */
public final class AdSize {
	/** The banner size the app asks for. */
	public static final AdSize g = new AdSize();
}
