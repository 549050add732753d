package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Castle (ids 8, 37 Beleaguered), Carpet (39, 40), Monte Carlo (42, 43) and Gaps (44, 45) as the
 * player plays them, auto-move off.
 */
@RunWith(RobolectricTestRunner.class)
public class CastleFamilyTest {
	private static final int NEVER = 2;
	private static final String CLUBS_TO_JACK = BoardDriver.run('C', 1, 11);

	private static int undos(BoardDriver d) {
		return d.game().undoStack.size();
	}

	private static String suit(char suit) {
		return BoardDriver.run(suit, 1, 13);
	}

	private static String[] specs(int piles) {
		String[] specs = new String[piles];
		Arrays.fill(specs, "");
		return specs;
	}

	@Test
	public void CastleSolitaireVariant() {
		// Castle fans its rows sideways (FanLeftPile, FanRightPile); Beleaguered Castle uses columns
		for (int id : new int[] { 8, 37 }) {
			BoardDriver d = BoardDriver.open(id, NEVER);
			for (int f = 0; f < 4; f++)
				assertEquals(Card.ACE, d.top(f).getValue());
			d.arrange(0, CLUBS_TO_JACK, suit('D'), suit('S'), suit('H'), "QC", "", "", "", "KC");
			Card queen = d.top(4), king = d.top(8);
			d.dragTop(8, 4);
			assertSame(king, d.top(8));
			float x = queen.getX() + Card.getCardWidth() / 2f, y = queen.getY() + Card.getCardHeight() / 2f;
			d.drag(x, y, x, d.board.getHeight() - 5);
			assertSame(queen, d.top(4));
			assertEquals(0, undos(d));

			d.dragTop(4, 8);
			assertSame(queen, d.top(8));
			assertEquals(0, d.pile(4).getCount());
			assertEquals(1, undos(d));

			d.press(R.id.rnd_button_undo);
			assertSame(queen, d.top(4));
			assertSame(king, d.top(8));
			assertEquals(0, undos(d));

			d.doubleTap(4);
			assertSame(queen, d.top(0));
			assertFalse(d.won());
			d.doubleTap(8);
			assertSame(king, d.top(0));
			assertTrue(d.won());
		}
	}

	@Test
	public void CarpetGame() {
		BoardDriver d = BoardDriver.open(39, NEVER);
		Card next = d.top(0);
		d.tapPile(0);
		assertSame(next, d.top(1));
		assertEquals(31, d.pile(0).getCount());
		d.press(R.id.rnd_button_undo);
		assertSame(next, d.top(0));
		assertEquals(0, d.pile(1).getCount());

		// KC on the waste, QC in the carpet, clubs up to the Jack on foundation 2
		d.arrange(0, "", "KC", CLUBS_TO_JACK, suit('D'), suit('S'), suit('H'), "QC");
		Card king = d.top(1), queen = d.top(6);
		d.dragTop(1, 2);
		assertSame(king, d.top(1));
		assertEquals(11, d.pile(2).getCount());
		assertEquals(0, undos(d));

		d.dragTop(6, 2);
		assertSame(queen, d.top(2));
		assertEquals(0, d.pile(6).getCount());
		assertFalse(d.won());
		d.press(R.id.rnd_button_undo);
		assertSame(queen, d.top(6));
		assertEquals(11, d.pile(2).getCount());

		d.dragTop(6, 2);
		d.dragTop(1, 6);
		assertSame(king, d.top(6));
		assertFalse(d.won());
		d.doubleTap(6);
		assertSame(king, d.top(2));
		assertTrue(d.won());
	}

	@Test
	public void MonteCarloGame() {
		BoardDriver d = BoardDriver.open(42, NEVER);
		// the 5 x 5 grid (piles 2-26) holds AS in pile 14 and 2-7 of every suit; pile 1 is empty
		String[] specs = specs(27);
		for (int i = 2, k = 0; i < 27; i++)
			specs[i] = i == 14 ? "AS" : "234567".charAt(k % 6) + "" + "CDSH".charAt(k++ / 6);
		d.arrange(0, specs);
		Card ace = d.top(14), stockTop = d.top(0), left = d.top(13);
		d.dragTop(14, 13);
		assertSame(ace, d.top(14));
		assertEquals(1, d.pile(13).getCount());
		assertEquals(0, undos(d));

		d.dragTop(14, 1);
		assertSame(ace, d.top(1));
		assertEquals(0, d.pile(14).getCount());
		d.press(R.id.rnd_button_undo);
		assertSame(ace, d.top(14));
		assertEquals(0, d.pile(1).getCount());

		// a tap on the stock closes the gap, each card moving forward, and fills pile 2 from the stock;
		// the moves before it can no longer be undone
		d.dragTop(14, 1);
		d.tapPile(0);
		d.press(R.id.rnd_button_undo);
		for (int i = 2; i < 27; i++)
			assertEquals(1, d.pile(i).getCount());
		assertSame(left, d.top(14));
		assertSame(stockTop, d.top(2));
		assertEquals(26, d.pile(0).getCount());
		assertEquals(52, d.cardsOnBoard());

		// the foundation full from Ace to King wins
		d.arrange(0, "", BoardDriver.run('S', 1, 12), "KS");
		assertFalse(d.won());
		d.dragTop(2, 1);
		assertTrue(d.won());
	}

	/** Gaps rows of one suit each from the 2 on, slot 12 empty; rows 2 and 3 from the King down when down. */
	private static String[] gapsRows(boolean down) {
		String[] specs = specs(54);
		for (int row = 0; row < 4; row++)
			for (int i = 0; i < 12; i++) {
				int v = down && row > 1 ? 13 - i : i + 2;
				specs[row * 13 + i] = BoardDriver.run("CDSH".charAt(row), v, v);
			}
		return specs;
	}

	@Test
	public void GapsGame() {
		BoardDriver d = BoardDriver.open(44, NEVER);
		// a redeal keeps each row's run from the 2 on and deals the rest again, one gap a row; it
		// can't be undone, and the third uses the budget up. The Aces lie on pile 52.
		d.arrange(52, gapsRows(true));
		d.dragTop(36, 38);
		assertEquals(1, undos(d));
		Card[] done = new Card[26];
		for (int i = 0; i < 26; i++)
			done[i] = i % 13 < 12 ? d.top(i) : null;
		d.press(R.id.rnd_button_deal);
		for (int i = 0; i < 26; i++)
			if (i % 13 < 12)
				assertSame(done[i], d.top(i));
		for (int row = 2; row < 4; row++) {
			int n = 0;
			for (int i = row * 13; i < row * 13 + 13; i++)
				n += d.pile(i).getCount();
			assertEquals(12, n);
		}
		assertEquals(0, d.pile(53).getCount());
		assertEquals(52, d.cardsOnBoard());
		assertEquals(0, undos(d));
		// leaving the screen and coming back keeps the redeals left
		d.controller.recreate();
		d = new BoardDriver(d.controller);
		d.press(R.id.rnd_button_deal);
		assertEquals(View.VISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());
		d.press(R.id.rnd_button_deal);
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());

		// rows 0 and 1 done; in rows 2 and 3 the King lies one slot past the gap after the Queen
		String[] specs = gapsRows(false);
		specs[38] = specs[37];
		specs[37] = "";
		specs[51] = specs[50];
		specs[50] = "";
		d.arrange(52, specs);
		Card kingS = d.top(38), kingH = d.top(51);
		d.dragTop(51, 37);
		assertSame(kingH, d.top(51));
		assertEquals(0, d.pile(37).getCount());
		assertEquals(0, undos(d));

		d.dragTop(38, 37);
		assertSame(kingS, d.top(37));
		assertEquals(0, d.pile(38).getCount());
		assertFalse(d.won());
		d.press(R.id.rnd_button_undo);
		assertSame(kingS, d.top(38));
		assertEquals(0, d.pile(37).getCount());

		d.dragTop(38, 37);
		d.dragTop(51, 50);
		assertTrue(d.won());
	}
}
