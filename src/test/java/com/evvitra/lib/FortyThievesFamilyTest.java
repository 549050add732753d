package com.evvitra.lib;

import static com.evvitra.lib.KlondikeFamilyTest.grab;
import static com.evvitra.lib.KlondikeFamilyTest.nearWin;
import static com.evvitra.lib.KlondikeFamilyTest.refused;
import static com.evvitra.lib.KlondikeFamilyTest.restores;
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
 * The two-deck stock games (Forty Thieves 4, Indian 46, Josephine 47, Limited 48, Little Forty 49,
 * Red and Black 50/51, Thieves of Egypt 52/53) and Cruel (56): piles 0 stock, 1 waste, then the
 * foundations and the columns (Cruel: 0-3 foundations, 4-15 piles). Auto-move off unless said.
 */
@RunWith(RobolectricTestRunner.class)
public class FortyThievesFamilyTest {
	private static final int ALWAYS = 0, NEVER = 2, UNDO = R.id.rnd_button_undo;

	private static int undos(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Checks the columns from pile first hold counts[i] cards each, hidden[i] of them face down. */
	private static void assertColumns(BoardDriver d, int first, int[] counts, int[] hidden) {
		for (int i = 0; i < counts.length; i++) {
			assertEquals(counts[i], d.pile(first + i).getCount());
			assertEquals(hidden[i], d.pile(first + i).getFixedCount());
		}
	}

	/**
	 * Arranges the eight foundations 2-9 (by default two per suit) full but for the King on top of
	 * the last, which lies alone on pile 10, and double taps it home.
	 */
	private static void wins(BoardDriver d, String... foundations) {
		String[] specs = new String[d.game().getPiles().length];
		Arrays.fill(specs, "");
		for (int i = 0; i < 8; i++)
			specs[2 + i] = foundations.length > 0 ? foundations[i] : BoardDriver.run("CCDDSSHH".charAt(i), 1, 13);
		specs[10] = specs[9].substring(specs[9].length() - 2);
		specs[9] = specs[9].substring(0, specs[9].length() - 3);
		d.arrange(0, specs);
		assertFalse(d.won());
		d.doubleTap(10);
		assertTrue(d.won());
		assertEquals(104, d.cardsOnBoard());
	}

	@Test
	public void FortyThievesGame() {
		BoardDriver d = BoardDriver.open(4, NEVER);
		// ten columns of four face up, 64 in the stock; a tap turns its top card onto the waste
		assertColumns(d, 10, new int[] { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 }, new int[10]);
		assertEquals(64, d.pile(0).getCount());
		Card next = d.top(0);
		d.tapPile(0);
		assertSame(next, d.top(1));
		assertEquals(63, d.pile(0).getCount());
		restores(d, 4);

		// a fling sends AD to a foundation; down in suit; any card into an empty column
		d.arrange(0, "", "", "", "", "", "", "", "", "", "", "", "9C", "8C", "8H", "", "TC", "", "", "", "AD");
		String arranged = d.layout();
		int undos = undos(d);
		d.fling(19);
		assertEquals("AD", d.spec(2));
		assertEquals(undos + 1, undos(d));
		d.press(UNDO);
		assertEquals(arranged, d.layout());
		d.dragTop(12, 11);
		assertEquals("9C 8C", d.spec(11));
		refused(d, 13, 11);
		d.dragTop(13, 14);
		assertEquals("8H", d.spec(14));
		// one card at a time: 9C taken by its edge leaves with 8C alone, which TC refuses
		refused(d, 11, 15);
		String before = d.layout();
		grab(d, d.pile(11).getCards()[0], 15);
		assertEquals(before, d.layout());

		// the stock is not turned over
		d.arrange(1);
		undos = undos(d);
		d.tapPile(0);
		assertEquals(0, d.pile(0).getCount());
		assertEquals(undos, undos(d));

		wins(d);
	}

	@Test
	public void FortyThievesVariantGame() {
		// the deals: Indian 3 a column, the bottom one face down; Josephine 5 and Little Forty 4 face up
		int[][] deals = { { 46, 3, 1, 74 }, { 47, 5, 0, 54 }, { 49, 4, 0, 64 } };
		for (int[] deal : deals) {
			BoardDriver d = BoardDriver.open(deal[0], NEVER);
			for (int i = 10; i < 20; i++) {
				assertEquals(deal[1], d.pile(i).getCount());
				assertEquals(deal[2], d.pile(i).getFixedCount());
			}
			assertEquals(deal[3], d.pile(0).getCount());
			d.tapPile(0);
			assertEquals(deal[0] == 49 ? 3 : 1, d.pile(1).getCount());
		}
		// Thieves of Egypt: 1, 3, .. 11, 8, .. 2 cards, all face up (53: all but the top face down)
		int[] counts = { 1, 3, 5, 7, 9, 11, 8, 6, 4, 2 }, hidden = new int[10];
		BoardDriver d = BoardDriver.open(53, NEVER);
		for (int i = 0; i < 10; i++)
			hidden[i] = counts[i] - 1;
		assertColumns(d, 10, counts, hidden);
		d = BoardDriver.open(52, NEVER);
		assertColumns(d, 10, counts, new int[10]);
		assertEquals(48, d.pile(0).getCount());

		// down in alternating colours, only a King into an empty column
		d.arrange(0, "", "", "", "", "", "", "", "", "", "", "9S", "8D", "8C", "KC");
		String arranged = d.layout();
		d.dragTop(11, 10);
		assertEquals("9S 8D", d.spec(10));
		refused(d, 12, 10);
		refused(d, 12, 11);
		d.dragTop(13, 11);
		assertEquals("KC", d.spec(11));
		d.press(UNDO);
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// the waste is turned over once
		d.arrange(1);
		d.tapPile(0);
		assertEquals(104, d.pile(0).getCount());
		d.arrange(1);
		d.tapPile(0);
		assertEquals(0, d.pile(0).getCount());

		wins(d);
	}

	@Test
	public void LimitedGame() {
		BoardDriver d = BoardDriver.open(48, NEVER);
		// Limited: twelve columns of three face up, 68 in the stock
		assertColumns(d, 10, new int[] { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 }, new int[12]);
		assertEquals(68, d.pile(0).getCount());

		// runs of one suit move down in suit
		d.arrange(0, "", "", "", "", "", "", "", "", "", "", "5H 9C 8C", "TC", "7H");
		String arranged = d.layout();
		grab(d, d.pile(10).getCards()[1], 11);
		assertEquals("TC 9C 8C", d.spec(11));
		assertEquals("5H", d.spec(10));
		refused(d, 12, 11);
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// no redeal
		d.arrange(1);
		d.tapPile(0);
		assertEquals(0, d.pile(0).getCount());

		wins(d);
	}

	/** Red and Black foundation: ranks up from the Ace in suits a and b by turns. */
	private static String alternate(char a, char b) {
		StringBuilder s = new StringBuilder();
		for (int v = 1; v <= 13; v++)
			s.append(BoardDriver.run(v % 2 == 1 ? a : b, v, v)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void RedAndBlackGame() {
		// Red and Black: the eight Aces start on the foundations and each column gets one other card
		BoardDriver d = BoardDriver.open(50, NEVER);
		for (int i = 2; i < 10; i++)
			assertEquals(Card.ACE, d.top(i).getValue());
		assertColumns(d, 10, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, new int[8]);
		assertEquals(88, d.pile(0).getCount());
		d.tapPile(0);
		assertEquals(1, d.pile(1).getCount());
		d = BoardDriver.open(51, NEVER);
		assertEquals(0, d.pile(2).getCount());
		assertEquals(96, d.pile(0).getCount());

		// foundations and columns both go in alternating colours; any card into an empty column. A
		// drop on pile 2, the rightmost foundation, is for it alone
		d.arrange(0, "", "", "AC", "AD", "AS", "AH", "AC", "AD", "AS", "AH", "2D", "2S", "9S", "8H", "8C");
		String arranged = d.layout();
		refused(d, 11, 2);
		d.dragTop(10, 2);
		assertEquals("AC 2D", d.spec(2));
		d.dragTop(13, 12);
		assertEquals("9S 8H", d.spec(12));
		refused(d, 14, 12);
		d.dragTop(14, 13);
		assertEquals("8C", d.spec(13));
		for (int i = 0; i < 3; i++)
			d.press(UNDO);
		assertEquals(arranged, d.layout());

		wins(d, alternate('C', 'D'), alternate('D', 'C'), alternate('C', 'D'), alternate('D', 'C'),
				alternate('S', 'H'), alternate('H', 'S'), alternate('S', 'H'), alternate('H', 'S'));

		// Thirty Six at 480 x 800: every pile inside the board, none on another
		d = BoardDriver.open(54, NEVER);
		TestHost.layOut(d.activity.getWindow().getDecorView());
		int w = Card.getCardWidth(), h = Card.getCardHeight();
		for (CardPile p : d.game().getPiles()) {
			assertTrue(p.getOriginX() >= 0 && p.getOriginX() + w <= d.board.getWidth() && p.getOriginY() + h <= d.board.getHeight());
			for (CardPile q : d.game().getPiles())
				assertTrue(p == q || Math.abs(p.getOriginX() - q.getOriginX()) >= w || Math.abs(p.getOriginY() - q.getOriginY()) >= h);
		}
	}

	@Test
	public void CruelGame() {
		// Cruel: the Aces start on the foundations, the rest goes out in twelve piles of four
		BoardDriver d = BoardDriver.open(56, NEVER);
		for (int i = 0; i < 4; i++) {
			assertEquals(1, d.pile(i).getCount());
			assertEquals(Card.ACE, d.top(i).getValue());
		}
		for (int i = 4; i < 16; i++)
			assertEquals(4, d.pile(i).getCount());
		assertEquals(View.VISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());

		// only the top card moves (a pile lies squared up): 8C, not 9C 8C, goes to TC and is refused;
		// down in suit; empty piles stay empty
		d.arrange(15, "AC", "AD", "AS", "AH", "6H 9C 8C", "TC", "7C", "");
		String arranged = d.layout();
		grab(d, d.pile(4).getCards()[1], 5);
		assertEquals(arranged, d.layout());
		d.dragTop(6, 4);
		assertEquals("6H 9C 8C 7C", d.spec(4));
		refused(d, 5, 7);
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// the deal button gathers the piles in order and deals them out again in fours; the moves
		// before it can no longer be undone
		d.dragTop(6, 4);
		StringBuilder all = new StringBuilder();
		for (int i = 4; i < 16; i++)
			all.append(d.spec(i)).append(' ');
		String[] cards = all.toString().trim().split(" +");
		d.press(R.id.rnd_button_deal);
		for (int i = 0; i < 12; i++) {
			StringBuilder four = new StringBuilder();
			for (int k = 4 * i; k < Math.min(4 * i + 4, cards.length); k++)
				four.append(cards[k]).append(' ');
			assertEquals(four.toString().trim(), d.spec(4 + i));
		}
		assertEquals(0, undos(d));

		String[] specs = nearWin(16, 0, "CDSH");
		specs[4] = "KH";
		d.arrange(4, specs);
		d.doubleTap(4);
		assertTrue(d.won());

		// with auto-move on, the 2C and 2D that the deal leaves on top go home, and no card is lost
		d = BoardDriver.open(56, ALWAYS);
		d.arrange(15, "AC", "AD", "AS", "AH", "5S 6S 7S 2C", "5D 6D 7D 2D");
		d.press(R.id.rnd_button_deal);
		assertEquals(52, d.cardsOnBoard());
		assertEquals("AC 2C", d.spec(0).substring(0, 5));
		assertEquals("AD 2D", d.spec(1).substring(0, 5));
	}
}
