/*
 * Drives the Preferences activity under Robolectric and checks what each setting writes to the
 * default SharedPreferences, and what the classes that read it back see. A tab is chosen by
 * clicking its child of the side menu, followed by a layout pass. Option rows are then found by an
 * Integer tag equal to their position. Checks read the store directly, or through new
 * GamePreferences and BackgroundSettings objects, the MusicPlayer singleton, and the sound pool,
 * reached by reflection. The controller is kept so a test can replay leaving and returning to the
 * screen.
 */
package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitra.lib.background.BackgroundSettings;
import com.evvitra.lib.background.GradientType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The six settings tabs as the player uses them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Kept beside the activity so returnShowsFirstTabHighlighted can run pause, stop, restart,
	 * start and resume on it.
	 */
	private ActivityController<Preferences> screen;
	private Preferences prefs;
	private SharedPreferences stored;

	@Before
	public void setUp() {
		TestHost.registerSounds();
		screen = Robolectric.buildActivity(Preferences.class).setup();
		prefs = screen.get();
		// The same store the activity writes, read right after each click.
		stored = PreferenceManager.getDefaultSharedPreferences(prefs);
	}

	/** Taps the side tab and lays the window out so lists and grids have their rows. */
	private void openTab(int tab) {
		((ViewGroup) prefs.findViewById(R.id.options_side_menu)).getChildAt(tab).performClick();
		TestHost.layOut(prefs.getWindow().getDecorView());
	}

	/** The option row with the given position on the current tab. */
	private View option(int i) {
		// The row tags are boxed Integers, and findViewWithTag matches by equals, so option(i)
		// finds row i only after openTab has laid the tab out.
		return prefs.findViewById(R.id.options_parent_view).findViewWithTag(i);
	}

	/** Taps a chooser tab of the background page, then the item at pos of its grid. */
	private void clickItem(int tabId, int gridId, int pos) {
		prefs.findViewById(tabId).performClick();
		TestHost.layOut(prefs.getWindow().getDecorView());
		AdapterView<?> grid = (AdapterView<?>) prefs.findViewById(gridId);
		// getChildAt(pos) returns a view only after the layout pass above; pos is passed as both
		// position and id.
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
	}

	/** Asserts that the latest dialog is the notice with the given text. */
	private static void assertNotice(String text) {
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals(text, ((TextView) notice.findViewById(R.id.dialog_title_text)).getText().toString());
		// The notice is cancelled after it is checked, so it is no longer showing when the test
		// goes on.
		notice.cancel();
	}

	@Test
	public void missedTapOnTabBarDoesNoHarm() {
		// Taps the gaps around the side menu buttons, using the helper shared with SelectGameTest.
		SelectGameTest.tapAroundButtons(prefs, R.id.options_side_menu);
	}

	@Test
	public void returnShowsFirstTabHighlighted() {
		openTab(5);
		// Tab 5 was open, yet after the replayed lifecycle the title must name pref_names[0], and
		// only child 0 may be selected.
		screen.pause().stop().restart().start().resume();
		assertEquals(prefs.getResources().getStringArray(R.array.pref_names)[0],
				((TextView) prefs.findViewById(R.id.options_title)).getText().toString());
		ViewGroup tabs = (ViewGroup) prefs.findViewById(R.id.options_side_menu);
		for (int i = 0; i < tabs.getChildCount(); i++)
			assertEquals(i == 0, tabs.getChildAt(i).isSelected());
	}

	@Test
	public void autoMoveStoredAndRead() {
		openTab(0);
		String[] values = prefs.getResources().getStringArray(R.array.auto_move_values);
		// Row i stores values[i] and maps to the i-th AutoMoveMode, so the row order, the value
		// array order and the enum order must agree.
		for (int i = 0; i < 3; i++) {
			option(i).performClick();
			assertEquals(values[i], stored.getString("autoMove", null));
			assertEquals(AutoMoveMode.values()[i], new GamePreferences(prefs).getAutoMoveMode());
			assertTrue(((CheckBox) option(i).findViewById(R.id.option_checkbox_box)).isChecked());
		}
	}

	@Test
	public void orientationAppliedByGameScreen() {
		openTab(1);
		option(1).performClick();
		assertEquals("landscape", stored.getString("screenOrient", null));
		// The stored "landscape" takes effect only when a game activity is built, and that
		// activity then requests landscape.
		MainMenuActivity game = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void clickSoundsOffAndOn() {
		openTab(2);
		// Each click flips the stored flag and the row's checkbox together: first off, then on
		// again.
		option(0).performClick();
		assertFalse(stored.getBoolean("clickSound", true));
		assertFalse(((CheckBox) option(0).findViewById(R.id.option_checkbox_box)).isChecked());
		option(0).performClick();
		assertTrue(stored.getBoolean("clickSound", false));
		assertTrue(((CheckBox) option(0).findViewById(R.id.option_checkbox_box)).isChecked());
	}

	@Test
	public void musicSwitchTrackAndPreview() {
		ImageView switcher = (ImageView) prefs.findViewById(R.id.rnd_button_music_switcher);
		openTab(3);
		option(0).performClick();
		assertFalse(stored.getBoolean("playMusic", true));
		assertFalse(MusicPlayer.getInstance(prefs).isPlaying());
		assertEquals(R.drawable.rnd_grey, shadowOf(switcher.getBackground()).getCreatedFromResId());
		option(0).performClick();
		assertTrue(stored.getBoolean("playMusic", false));
		assertTrue(MusicPlayer.getInstance(prefs).isPlaying());
		assertEquals(R.drawable.rnd_green, shadowOf(switcher.getBackground()).getCreatedFromResId());

		// The track rows share a grandparent above the first option_audio_select view, and that
		// container indexes them.
		ViewGroup tracks = (ViewGroup) prefs.findViewById(R.id.option_audio_select).getParent().getParent();
		// Index 2 is the third track, "3. SKY", and it is stored as musicAudio 2, zero-based.
		View row = tracks.getChildAt(2).findViewById(R.id.option_audio_select);
		assertEquals("3. SKY", ((TextView) row.findViewById(R.id.button_text)).getText().toString());
		// The current MediaPlayer is taken by reflection before the switch, so its END state can
		// be checked afterwards.
		MediaPlayer before = ReflectionHelpers.getField(MusicPlayer.getInstance(prefs), "player");
		row.performClick();
		assertEquals(2, stored.getInt("musicAudio", -1));
		// the player of the track left is released, and the new track plays on
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		assertTrue(MusicPlayer.getInstance(prefs).isPlaying());
		assertTrue(row.isSelected());
		assertFalse(tracks.getChildAt(0).findViewById(R.id.option_audio_select).isSelected());

		// The preview pauses the music, plays the track once, waits (4 s while music plays) and resumes.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(prefs.uiFeedback, "sound"), "soundPool");
		// The preview is started from row 1, a different track from the selected row 2.
		tracks.getChildAt(1).findViewById(R.id.rnd_button_play).performClick();
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.piano));
		assertTrue(MusicPlayer.getInstance(prefs).isPlaying());
	}

	@Test
	public void backgroundChoosersStoreAndNotify() {
		openTab(4);
		((ViewGroup) prefs.findViewById(R.id.ScrollParent)).getChildAt(1).performClick();
		// Row 1 of the drawable list stores BUILTIN_DRAWABLES[1], and each chooser confirms its
		// choice with the bg_selected notice.
		assertEquals(BackgroundSettings.BUILTIN_DRAWABLES[1], new BackgroundSettings(prefs).getDrawableId());
		assertNotice(prefs.getString(R.string.bg_selected));

		clickItem(R.id.tab_menu_2, R.id.BuildinChooser, 2);
		// Grid item 2 on the second chooser tab maps to BUILTIN_BACKGROUNDS[2].
		assertEquals(BackgroundSettings.BUILTIN_BACKGROUNDS[2], new BackgroundSettings(prefs).getDrawableId());
		assertNotice(prefs.getString(R.string.bg_selected));

		// Grid item 3 on the gradient tab is the one read back as DIAGONAL2 at the end.
		clickItem(R.id.tab_menu_3, R.id.GradientChooser, 3);
		assertNotice(prefs.getString(R.string.bg_selected));
		prefs.findViewById(R.id.color_select_button0).performClick();
		// The swatches in the colour dialog are tagged with their ARGB ints, so a colour is picked
		// by its tag value.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0xFFB71C1C).performClick();
		prefs.findViewById(R.id.color_select_button1).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(0xFF0D47A1).performClick();
		// Read after both colour picks, so the gradient and both colours come from one fresh read
		// of the store.
		BackgroundSettings bg = new BackgroundSettings(prefs);
		assertEquals(GradientType.DIAGONAL2, bg.getGradient());
		assertEquals(0xFFB71C1C, bg.getPrimaryColor());
		assertEquals(0xFF0D47A1, bg.getSecondaryColor());
	}

	@Test
	public void cardBackStoredAndNotified() {
		openTab(5);
		ViewGroup backs = (ViewGroup) prefs.findViewById(R.id.carBackList);
		// Eight card backs; child 5 is stored as backCard 5, its index in the list.
		assertEquals(8, backs.getChildCount());
		backs.getChildAt(5).performClick();
		assertEquals(5, stored.getInt("backCard", -1));
		assertNotice(prefs.getString(R.string.backcard_selected));
	}
}
