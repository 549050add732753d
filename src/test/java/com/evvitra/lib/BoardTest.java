/*
 * Drives the solitaire game screen under Robolectric through BoardDriver, the way a player would,
 * with Klondike and Spider. Each test opens its own board with an auto-move setting, can lay out a
 * fixed position, then taps, drags, flings or presses buttons. It checks pile counts, card
 * identity, the size of the game's undo stack, which dialog is showing and which activity was
 * started. The click, title and started helpers read Robolectric's latest dialog and the
 * activity's queue of started intents, so dialogs must be opened and confirmed in the order a
 * player would.
 */
package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.evvitra.lib.background.BackgroundSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The game screen as the player uses it, with Klondike (id 1) and Spider (id 2). */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {
	/**
	 * ALWAYS and NEVER are passed as BoardDriver.open's second argument; the double-tap test shows
	 * that with ALWAYS the second ace goes up by itself, while with NEVER it stays.
	 */
	private static final int KLONDIKE = 1, SPIDER = 2, ALWAYS = 0, NEVER = 2;
	// Klondike piles for BoardDriver.arrange: 0 stock (and the rest), 1 waste, 2-5 foundations, 6-12 columns
	private static final String[] POSITION = { "", "", "", "", "", "", "5d 9S", "3c 8H", "KC", "TD", "AC", "AH",
			"2c 7S" };
	// Klondike one double tap (the King of hearts on pile 6) from a win
	private static final String[] NEAR_WIN = { "", "", BoardDriver.run('C', 1, 13), BoardDriver.run('D', 1, 13),
			BoardDriver.run('S', 1, 13), BoardDriver.run('H', 1, 12), "KH" };

	/**
	 * Each accepted move adds one entry, and a refused drag adds none, so tests compare this count
	 * before and after a move.
	 */
	private static int undoCount(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Taps a button of the latest dialog and returns the dialog then showing. */
	private static Dialog click(BoardDriver d, int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Settling runs the main looper so the dialog opened by the click is showing before it is
		// read; if the click opened none, the same dialog comes back.
		d.settle();
		return ShadowDialog.getLatestDialog();
	}

	private static String title(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_title_text)).getText().toString();
	}

	private static String started(BoardDriver d) {
		// getNextStartedActivity takes the intent off the queue, so each call sees the next
		// activity started after the one before.
		return shadowOf(d.activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startsFromGameListAndFromPlay() {
		TestHost.registerSounds();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.button_play).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent play = shadowOf(main).getNextStartedActivity();
		// The first entry of the id list is Klondike, so a Play pressed before any game was chosen
		// deals a full 52-card Klondike board.
		assertEquals(1, main.getResources().getIntArray(R.array.solitaire_id_array)[0]);
		BoardDriver first = new BoardDriver(Robolectric.buildActivity(MainMenuActivity.class, play).setup());
		assertEquals(KLONDIKE, first.game().getGameType());
		assertEquals(52, first.cardsOnBoard());

		BoardDriver listed = BoardDriver.open(SPIDER, ALWAYS);
		assertTrue(listed.game() instanceof SpiderGame);
		assertEquals(104, listed.cardsOnBoard());
		// Spider deals 54 of its 104 cards into the ten columns and keeps 50 in stock pile 10.
		assertEquals(50, listed.pile(10).getCount());
		assertFalse(listed.activity.getIntent().hasExtra("NewGame"));

		// The same Play intent now opens Spider, so the screen follows the game opened last rather
		// than the intent's content.
		BoardDriver again = new BoardDriver(Robolectric.buildActivity(MainMenuActivity.class, play).setup());
		assertTrue(again.game() instanceof SpiderGame);
		assertEquals(SPIDER, again.game().getGameType());
	}

	@Test
	public void dragTakenWhereAllowedElseReturned() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		d.arrange(0, POSITION);
		Card eight = d.top(7), nine = d.top(6);
		// 8H onto 9S is accepted; the 3c left below it ends face up, as the message says.
		d.dragTop(7, 6);
		assertEquals(eight, d.top(6));
		assertEquals(3, d.pile(6).getCount());
		assertEquals("3C face up", 0, d.pile(7).getFixedCount());
		assertEquals(1, undoCount(d));

		float w = Card.getCardWidth() / 2f;
		// The touch is half a card in and 3 pixels below the nine's top edge, which is above the
		// overlapping eight. The whole run 9S 8H therefore moves onto TD, giving 3 cards with the
		// nine in the middle.
		d.drag(nine.getX() + w, nine.getY() + 3, d.pile(9).getOriginX() + w, d.pile(9).getOriginY() + 3);
		assertEquals(3, d.pile(9).getCount());
		assertEquals(nine, d.pile(9).getCards()[1]);
		assertEquals(eight, d.top(9));
		assertEquals(0, d.pile(6).getFixedCount());
		assertEquals(2, undoCount(d));

		Card king = d.top(8);
		float x = king.getX(), y = king.getY();
		// KC onto 8H is refused: the king goes back to its exact coordinates and no undo entry is
		// added.
		d.dragTop(8, 9);
		assertEquals(king, d.top(8));
		assertEquals(x, king.getX(), 0);
		assertEquals(y, king.getY(), 0);
		assertEquals(3, d.pile(9).getCount());
		assertEquals(2, undoCount(d));
	}

	@Test
	public void stockDealsAndRecyclesDealButtonDeals() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());
		Card first = d.top(0);
		// Klondike keeps 52 - 28 = 24 cards in stock, and each tap turns one onto the waste.
		for (int n = 1; n <= 24; n++) {
			d.tapPile(0);
			assertEquals(24 - n, d.pile(0).getCount());
			assertEquals(n, d.pile(1).getCount());
		}
		// The card first turned lies at the bottom of the waste.
		assertEquals(first, d.pile(1).getCards()[0]);
		// A tap on the empty stock turns the whole waste back, in its original order, with no card
		// lost.
		d.tapPile(0);
		assertEquals(24, d.pile(0).getCount());
		assertEquals(0, d.pile(1).getCount());
		assertEquals(first, d.top(0));

		BoardDriver s = BoardDriver.open(SPIDER, NEVER);
		assertEquals(View.VISIBLE, s.activity.findViewById(R.id.rnd_button_deal).getVisibility());
		int[] counts = new int[10];
		for (int i = 0; i < 10; i++)
			counts[i] = s.pile(i).getCount();
		Card next = s.top(10);
		// A Spider deal gives one card to each of the ten columns (50 to 40), starting with column
		// 0.
		s.press(R.id.rnd_button_deal);
		assertEquals(40, s.pile(10).getCount());
		for (int i = 0; i < 10; i++)
			assertEquals(counts[i] + 1, s.pile(i).getCount());
		assertEquals(next, s.top(0));
		assertEquals(104, s.cardsOnBoard());
	}

	@Test
	public void doubleTapAndFlingToFoundationAutoMoveAsSet() {
		BoardDriver always = BoardDriver.open(KLONDIKE, ALWAYS);
		always.arrange(0, POSITION);
		// POSITION has AC on pile 10 and AH on pile 11; the tap sends AC up, and auto-move takes
		// AH too, so the foundations hold 2 cards.
		always.doubleTap(10);
		assertEquals(0, always.pile(10).getCount());
		assertEquals("the ace of hearts went up by itself", 0, always.pile(11).getCount());
		assertEquals(2, always.pile(2).getCount() + always.pile(3).getCount() + always.pile(4).getCount()
				+ always.pile(5).getCount());

		BoardDriver never = BoardDriver.open(KLONDIKE, NEVER);
		never.arrange(0, POSITION);
		never.doubleTap(10);
		assertEquals(0, never.pile(10).getCount());
		assertEquals(1, never.pile(11).getCount());
		Card ace = never.top(11);
		never.fling(11);
		assertEquals(0, never.pile(11).getCount());
		int up = 0;
		for (int f = 2; f < 6; f++)
			if (never.pile(f).getCount() == 1 && never.top(f) == ace)
				up++;
		assertEquals(1, up);
		// One entry for the double tap and one for the fling.
		assertEquals(2, undoCount(never));
	}

	@Test
	public void undoReturnsToTheDeal() {
		BoardDriver d = BoardDriver.open(KLONDIKE, ALWAYS);
		d.arrange(0, POSITION);
		String dealt = d.layout();
		d.tapPile(0);
		d.tapPile(0);
		d.dragTop(7, 6);
		// 2 stock taps + 1 drag + 2 aces = 5 entries.
		assertEquals("the drag, then both aces by auto-move", 5, undoCount(d));
		// Six presses against five entries: the last finds the stack empty and leaves the layout
		// as dealt.
		for (int i = 0; i < 6; i++)
			d.press(R.id.rnd_button_undo);
		assertEquals(dealt, d.layout());
		assertEquals(0, undoCount(d));

		BoardDriver s = BoardDriver.open(SPIDER, NEVER);
		String spider = s.layout();
		s.press(R.id.rnd_button_deal);
		s.press(R.id.rnd_button_undo);
		assertEquals(spider, s.layout());
	}

	@Test
	public void menuButtonsDoTheirJobs() {
		BoardDriver d = BoardDriver.open(SPIDER, NEVER);
		Resources res = d.activity.getResources();
		d.press(R.id.rnd_button_menu);
		assertEquals("Menu", title(ShadowDialog.getLatestDialog()));
		// Home in the menu does not leave at once; it opens a warning dialog, and confirming it
		// with v starts Main.
		assertEquals(res.getString(R.string.warning_home), title(click(d, R.id.rnd_button_home)));
		click(d, R.id.rnd_button_v);
		assertEquals(Main.class.getName(), started(d));

		d.press(R.id.rnd_button_menu);
		// The menu button inside the menu dialog asks about a new game, and confirming goes to
		// game selection.
		assertEquals(res.getString(R.string.warning_new_game), title(click(d, R.id.rnd_button_menu)));
		click(d, R.id.rnd_button_v);
		assertEquals(SelectGame.class.getName(), started(d));

		int[] restart = { R.id.rnd_button_replay, R.id.rnd_button_play };
		// Replay and Play each build a new game object of the same type with a full 50-card stock,
		// so the deal pressed first is gone.
		for (int button : restart) {
			d.press(R.id.rnd_button_deal);
			SolitaireGame old = d.game();
			d.press(R.id.rnd_button_menu);
			click(d, button);
			click(d, R.id.rnd_button_v);
			assertNotSame(old, d.game());
			assertEquals(SPIDER, d.game().getGameType());
			assertEquals(50, d.pile(10).getCount());
		}

		d.press(R.id.rnd_button_menu);
		click(d, R.id.rnd_button_settings);
		assertEquals(Preferences.class.getName(), started(d));

		d.press(R.id.rnd_button_menu);
		Dialog rules = click(d, R.id.rnd_button_info);
		// The rules array is indexed like the id array, so Spider's rules sit at the index of its
		// id.
		int[] ids = res.getIntArray(R.array.solitaire_id_array);
		int k = 0;
		while (ids[k] != SPIDER)
			k++;
		assertEquals(res.getStringArray(R.array.solitaire_rules_array)[k],
				((TextView) rules.findViewById(R.id.rules_text)).getText().toString());

		d.press(R.id.rnd_button_menu);
		click(d, R.id.rnd_button_share);
		// Sharing goes through a chooser that wraps a send intent carrying share_url as text.
		Intent share = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(res.getString(R.string.share_url), send.getStringExtra(Intent.EXTRA_TEXT));

		d.press(R.id.rnd_button_menu);
		click(d, R.id.rnd_button_more);
		Intent more = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals(res.getString(R.string.market_url), more.getDataString());
	}

	@Test
	public void wonGameOpensWinDialogWhosePlayDealsAnew() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		d.arrange(0, NEAR_WIN);
		// the player thinks of leaving, stays, and then wins
		d.activity.onBackPressed();
		click(d, R.id.rnd_button_x);
		d.doubleTap(6);
		assertTrue(d.won());
		SolitaireGame old = d.game();
		assertEquals(d.activity.getString(R.string.play_new_game), title(click(d, R.id.rnd_button_play)));
		click(d, R.id.rnd_button_v);
		assertNotSame(old, d.game());
		// A new game from the win dialog takes input again, unlike the won game it replaces.
		assertFalse(d.game().locked);
		assertEquals(24, d.pile(0).getCount());
		assertEquals(52, d.cardsOnBoard());
	}

	@Test
	public void leavingSavesComingBackRestores() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		d.tapPile(0);
		d.tapPile(0);
		String saved = d.layout();
		SolitaireGame old = d.game();
		// recreate destroys and rebuilds the activity; the new game object must show the same
		// layout, so the state survives the restart.
		d.controller.recreate();
		BoardDriver back = new BoardDriver(d.controller);
		assertNotSame(old, back.game());
		assertEquals(KLONDIKE, back.game().getGameType());
		assertEquals(saved, back.layout());
	}

	@Test
	public void undoAfterAWinLeavesTheWonGame() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		d.arrange(0, NEAR_WIN);
		d.doubleTap(6);
		assertTrue(d.won());
		click(d, R.id.rnd_button_x);
		String won = d.layout();
		// After a win the undo button is hidden, and a press anyway leaves the won layout as it
		// is.
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.rnd_button_undo).getVisibility());
		d.press(R.id.rnd_button_undo);
		assertEquals(won, d.layout());
	}

	@Test
	public void restartDealsTheSameDealAfterLeavingNewDealShuffles() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		String dealt = d.layout();
		d.tapPile(0);
		d.tapPile(0);
		d.controller.recreate();
		BoardDriver back = new BoardDriver(d.controller);
		back.press(R.id.rnd_button_menu);
		click(back, R.id.rnd_button_replay);
		click(back, R.id.rnd_button_v);
		// After a restart, Replay gives back the first deal with a full stock and an empty undo
		// stack.
		assertEquals(dealt, back.layout());
		assertEquals(24, back.pile(0).getCount());
		assertEquals(0, undoCount(back));

		back.press(R.id.rnd_button_menu);
		click(back, R.id.rnd_button_play);
		click(back, R.id.rnd_button_v);
		// Play, unlike Replay, shuffles a new deal.
		assertNotEquals(dealt, back.layout());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void chosenBackgroundAndCardBackShow() throws Exception {
		// Background 2 and card back 3 are saved before the board opens, since it reads them at
		// start.
		BackgroundSettings bg = new BackgroundSettings(RuntimeEnvironment.getApplication());
		bg.selectBuiltin(2);
		bg.save();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("backCard", 3)
				.commit();
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		Bitmap board = Bitmap.createBitmap(d.board.getWidth(), d.board.getHeight(), Bitmap.Config.ARGB_8888);
		d.board.draw(new Canvas(board));
		// The rendered board is also written to target/board.png.
		try (FileOutputStream out = new FileOutputStream(new File("target/board.png"))) {
			board.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Resources res = d.activity.getResources();
		// Pixel (2, 2) of the board must match the corner pixel of the chosen background image.
		assertEquals(BitmapFactory.decodeResource(res, R.drawable.bg_builtin_2).getPixel(0, 0), board.getPixel(2, 2));
		Card hidden = d.top(0);
		// The centre of the face-down stock card must match the corner pixel of the chosen card
		// back.
		assertEquals(BitmapFactory.decodeResource(res, R.drawable.detailed_card_back_3).getPixel(0, 0),
				board.getPixel((int) hidden.getX() + Card.getCardWidth() / 2, (int) hidden.getY() + Card.getCardHeight() / 2));
	}

	@Test
	public void backAsksThenGoesToMainMenu() {
		BoardDriver d = BoardDriver.open(KLONDIKE, NEVER);
		d.activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertEquals(d.activity.getString(R.string.warning_home), title(exit));
		// Confirming closes the warning and starts Main.
		click(d, R.id.rnd_button_v);
		assertFalse(exit.isShowing());
		assertEquals(Main.class.getName(), started(d));
	}
}
