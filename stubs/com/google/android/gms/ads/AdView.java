// Plain stand-in for the ad SDK: no ads are loaded or shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A banner view that shows nothing and loads nothing. */
public class AdView extends View {
	/** Creates an empty banner in code. */
	public AdView(Context context) {
		super(context);
	}

	/** Creates an empty banner from XML. */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Ignores the size. */
	public void setAdSize(AdSize size) {
	}

	/** Ignores the unit id. */
	public void setAdUnitId(String id) {
	}

	/** Nothing to release. */
	public void destroy() {
	}

	/** Nothing to pause. */
	public void pause() {
	}

	/** Nothing to resume. */
	public void resume() {
	}

	/** Load: loads nothing. */
	public void loadAd(AdRequest request) {
	}
}
