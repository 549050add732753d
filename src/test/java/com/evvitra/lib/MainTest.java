/*
 * Drives the Main activity under Robolectric, building a fresh one in setUp after
 * TestHost.registerSounds. Each test clicks views or sends key events, then reads back text views,
 * stored preferences, the intents the activity started, or the latest dialog. Button actions run
 * only after each button's spin ends, so tap idles the main looper for one second of virtual time
 * before it takes the next started intent.
 */
package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The main menu as the player uses it. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * A new activity for each test, so intents, dialogs and the finishing flag never carry over
	 * between tests.
	 */
	private Main main;

	@Before
	public void setUp() {
		TestHost.registerSounds();
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	/** Taps a button and lets its spin run to the end, where the action runs. */
	private Intent tap(int id) {
		main.findViewById(id).performClick();
		// One second of looper time lets the delayed action run; getNextStartedActivity then takes
		// the oldest started intent off the queue, so each tap reads its own.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return shadowOf(main).getNextStartedActivity();
	}

	private void pressBack() {
		// A full key press, down then up, as the hardware button sends it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void showsTitleAndGameCount() {
		// The subtitle count comes from the length of the id array: an array of n ids reads "n
		// solitaire games".
		int n = main.getResources().getIntArray(R.array.solitaire_id_array).length;
		assertEquals("Solitaire", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
		assertEquals(n + " solitaire games", ((TextView) main.findViewById(R.id.subtitle_text)).getText().toString());
	}

	@Test
	public void buttonsOpenScreens() {
		assertEquals(MainMenuActivity.class.getName(), tap(R.id.button_play).getComponent().getClassName());
		assertEquals(SelectGame.class.getName(), tap(R.id.button_select).getComponent().getClassName());
		assertEquals(Preferences.class.getName(), tap(R.id.button_settings).getComponent().getClassName());
		Intent more = tap(R.id.button_more);
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(main.getString(R.string.market_url), more.getDataString());
		// Share starts a chooser that wraps the real SEND intent, which is read from its
		// EXTRA_INTENT extra.
		Intent share = tap(R.id.button_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void musicSwitcherTurnsMusicOffAndOn() {
		ImageView switcher = (ImageView) main.findViewById(R.id.rnd_button_music_switcher);
		// getCreatedFromResId gives the drawable resource the background was loaded from, so green
		// and grey can be told apart.
		assertEquals(R.drawable.rnd_green, shadowOf(switcher.getBackground()).getCreatedFromResId());
		tap(R.id.rnd_button_music_switcher);
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the check.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("playMusic", true));
		assertEquals(R.drawable.rnd_grey, shadowOf(switcher.getBackground()).getCreatedFromResId());
		assertFalse(MusicPlayer.getInstance(main).isPlaying());
		tap(R.id.rnd_button_music_switcher);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("playMusic", false));
		assertEquals(R.drawable.rnd_green, shadowOf(switcher.getBackground()).getCreatedFromResId());
		assertTrue(MusicPlayer.getInstance(main).isPlaying());
	}

	@Test
	public void backAsksBeforeExit() {
		// The first back press only opens the confirm dialog: x closes it and the activity keeps
		// running, v finishes it.
		pressBack();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.rnd_button_x).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		pressBack();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rnd_button_v).performClick();
		assertTrue(main.isFinishing());
	}
}
