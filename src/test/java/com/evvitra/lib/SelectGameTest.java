/*
 * Drives the game list activity under Robolectric as a player would, with setUp building it,
 * laying its window out at 480 by 800 and keeping the list and resources each test reads. Tests
 * check rows, dialogs and started intents against the same string and int arrays the app reads, so
 * they hold for whatever games those arrays name. tapAroundButtons is static and takes the
 * activity and bar id as arguments instead of using the fields.
 */
package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The game list as the player uses it. */
@RunWith(RobolectricTestRunner.class)
public class SelectGameTest {
	private SelectGame select;
	private ListView list;
	private Resources res;

	@Before
	public void setUp() {
		// Sounds are registered before the activity is built, so the shadow media player has info
		// for each raw sound.
		TestHost.registerSounds();
		select = Robolectric.buildActivity(SelectGame.class).setup().get();
		list = (ListView) select.findViewById(R.id.listview);
		res = select.getResources();
		// Without this layout pass the ListView has made no child rows, and getChildAt(0) in
		// listsEveryGame would return null.
		TestHost.layOut(select.getWindow().getDecorView());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the list row at position and returns the dialog it opens. */
	private Dialog tapRow(int position) {
		// getLatestDialog returns the most recently shown dialog, so a tap that opened none would
		// hand back an earlier one.
		shadowOf(list).performItemClick(position);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listsEveryGame() {
		int[] ids = res.getIntArray(R.array.solitaire_id_array);
		// One row per game id.
		assertEquals(ids.length, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals(res.getStringArray(R.array.solitaire_array)[0], text(row, R.id.name));
		assertEquals(res.getStringArray(R.array.solitaire_desc_array)[0], text(row, R.id.desc));
	}

	/** Taps 1 px above, below and beside every button of a tab bar, as a finger that misses does. */
	static void tapAroundButtons(Activity activity, int barId) {
		View root = activity.getWindow().getDecorView();
		TestHost.layOut(root);
		ViewGroup bar = (ViewGroup) activity.findViewById(barId);
		int[] at = new int[2];
		for (int i = 0; i < bar.getChildCount(); i++) {
			View b = bar.getChildAt(i);
			b.getLocationInWindow(at);
			float x = at[0] + b.getWidth() / 2f, y = at[1] + b.getHeight() / 2f;
			// The points lie just outside each edge, since the far edges are exclusive. A button
			// at (0, 100) that is 80 by 40 gives (40, 99), (40, 140), (-1, 120) and (80, 120).
			float[][] points = { { x, at[1] - 1 }, { x, at[1] + b.getHeight() }, { at[0] - 1, y }, { at[0] + b.getWidth(), y } };
			for (float[] p : points) {
				// DOWN and UP share one timestamp, and idling the main looper runs any click work
				// they posted before the next point.
				long t = SystemClock.uptimeMillis();
				for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
					root.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1], 0));
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		int selected = 0;
		for (int i = 0; i < bar.getChildCount(); i++)
			selected += bar.getChildAt(i).isSelected() ? 1 : 0;
		// After every missed tap, exactly one category button must still be selected.
		assertEquals(1, selected);
	}

	@Test
	public void missedTapOnCategoryBarDoesNoHarm() {
		tapAroundButtons(select, R.id.niche_parent);
	}

	@Test
	public void categoryFiltersList() {
		ViewGroup niches = (ViewGroup) select.findViewById(R.id.niche_parent);
		TextView spiderButton = (TextView) niches.getChildAt(2);
		assertEquals("Spider", spiderButton.getText().toString());
		spiderButton.performClick();
		assertTrue(spiderButton.isSelected());
		int[] spider = res.getIntArray(R.array.spider_id_array);
		assertEquals(spider.length, list.getAdapter().getCount());
		for (int i = 0; i < spider.length; i++) {
			// A null convertView makes the adapter build a fresh row for each position, checked in
			// order against the spider ids.
			assertEquals(String.valueOf(spider[i]), text(list.getAdapter().getView(i, null, list), R.id.gameId));
		}
	}

	@Test
	public void gameDialogPlaysShowsRulesAndCloses() {
		String name = res.getStringArray(R.array.solitaire_array)[3];
		Dialog dialog = tapRow(3);
		assertEquals(name, ((TextView) dialog.findViewById(R.id.confirm_text)).getText().toString());
		dialog.findViewById(R.id.rnd_button_x).performClick();
		assertFalse(dialog.isShowing());

		// The first dialog was closed, so each tapRow opens a new one for the same row.
		tapRow(3).findViewById(R.id.rnd_button_info).performClick();
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules.isShowing());
		assertEquals(name, ((TextView) rules.findViewById(R.id.dialog_title_text)).getText().toString());
		assertEquals(res.getStringArray(R.array.solitaire_rules_array)[3], ((TextView) rules.findViewById(R.id.rules_text)).getText().toString());

		tapRow(3).findViewById(R.id.rnd_button_play).performClick();
		Intent game = shadowOf(select).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), game.getComponent().getClassName());
		// The -1 default makes a missing "NewGame" extra fail the check.
		assertEquals(res.getIntArray(R.array.solitaire_id_array)[3], game.getIntExtra("NewGame", -1));
	}

	@Test
	public void backButtonReturns() {
		select.findViewById(R.id.rnd_button_back).performClick();
		// The looper is advanced one second so that a delayed finish has run before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(select.isFinishing());
	}
}
