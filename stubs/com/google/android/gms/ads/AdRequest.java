// Plain stand-in for the ad SDK: no ads are loaded or shown.
package com.google.android.gms.ads;

/** An ad request that carries nothing. */
public final class AdRequest {
	/** Test-device id of the emulator. */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	/** Builds an empty request. */
	public static final class Builder {
		/** Ignores the test device. */
		public Builder addTestDevice(String device) {
			return this;
		}

		/** Builds the request. */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
