/*
 * Prepares Robolectric for the app by registering a one-hour duration for each named raw sound and
 * by sizing and laying out a view tree at 480 by 800.
 */
package com.evvitra.lib;

import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part under Robolectric: media info for the raw sounds, and a laid-out window. */
final class TestHost {
	private static final String[] SOUNDS = { "breeze", "piano", "sky", "universe", "enter", "click", "put",
			"win", "lost", "deal_one_card", "deal_three_cards_", "redeal_deck" };

	static void registerSounds() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		for (String name : SOUNDS) {
			// getIdentifier returns 0 for a name with no raw resource.
			int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", pkg);
			// Duration 3600000 ms is one hour, with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + id),
					new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
	}

	static void layOut(View root) {
		// EXACTLY forces 480 by 800 whatever the views ask for, and layout at the origin keeps
		// view positions equal to window coordinates.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
