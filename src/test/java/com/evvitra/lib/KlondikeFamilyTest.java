package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Klondike (ids 1, 11), Double Klondike (26, 27) and Australian (34) as the player plays them,
 * auto-move off. Lower case suits are face-down cards (BoardDriver.arrange).
 */
@RunWith(RobolectricTestRunner.class)
public class KlondikeFamilyTest {
	private static final int NEVER = 2, UNDO = R.id.rnd_button_undo;

	private static int undos(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Drags the top card of from onto to and checks it is refused: back on its pile, no move recorded. */
	static void refused(BoardDriver d, int from, int to) {
		String before = d.layout();
		int undos = undos(d);
		d.dragTop(from, to);
		assertEquals(before, d.layout());
		assertEquals(undos, undos(d));
	}

	/** Drags card, held by its visible top edge (with what lies on it), onto pile to. */
	static void grab(BoardDriver d, Card card, int to) {
		float w = Card.getCardWidth() / 2f;
		CardPile target = d.pile(to);
		d.drag(card.getX() + w, card.getY() + 4, target.getOriginX() + w, target.getOriginY() + 4);
	}

	/** Saves the game (board.g) and restores it on a fresh board (board.h): the same cards, the same way up. */
	static void restores(BoardDriver d, int id) {
		d.board.saveGame();
		BoardDriver fresh = BoardDriver.open(id, NEVER);
		assertTrue(fresh.board.restoreGame());
		assertEquals(d.layout(), fresh.layout());
	}

	/** Specs for arrange: foundations from pile first, one per suit in suits, all full but the last (no KH). */
	static String[] nearWin(int piles, int first, String suits) {
		String[] specs = new String[piles];
		Arrays.fill(specs, "");
		for (int i = 0; i < suits.length(); i++)
			specs[first + i] = BoardDriver.run(suits.charAt(i), 1, i == suits.length() - 1 ? 12 : 13);
		return specs;
	}

	@Test
	public void DealGameBase() {
		BoardDriver d = BoardDriver.open(1, NEVER);
		// column i (piles 6-12) gets i + 1 cards, the top one face up; 24 are left in the stock
		for (int i = 0; i < 7; i++) {
			assertEquals(i + 1, d.pile(6 + i).getCount());
			assertEquals(i, d.pile(6 + i).getFixedCount());
		}
		assertEquals(24, d.pile(0).getCount());
		assertEquals(0, d.pile(1).getCount());

		// a tap on the stock turns one card onto the waste; on the empty stock it turns the waste back
		String dealt = d.layout();
		Card first = d.top(0);
		d.tapPile(0);
		assertSame(first, d.top(1));
		assertEquals(23, d.pile(0).getCount());
		restores(d, 1);
		for (int i = 0; i < 23; i++)
			d.tapPile(0);
		assertEquals(24, d.pile(1).getCount());
		d.tapPile(0);
		assertEquals(dealt, d.layout());
		assertEquals(25, undos(d));
		d.press(UNDO);
		assertEquals(0, d.pile(0).getCount());
		assertEquals(24, d.pile(1).getCount());

		// Draw three (id 11) turns three cards per tap
		BoardDriver three = BoardDriver.open(11, NEVER);
		Card third = three.pile(0).getCards()[21];
		three.tapPile(0);
		assertEquals(3, three.pile(1).getCount());
		assertSame(third, three.top(1));

		// a double tap sends AC to a foundation and turns up the 2h under it; undo hides it again
		d.arrange(0, "", "", "", "", "", "", "KS", "2h AC", "9S", "8H", "8C");
		String arranged = d.layout();
		int undos = undos(d);
		d.doubleTap(7);
		assertEquals("AC", d.spec(2));
		assertEquals("2H", d.spec(7));
		assertEquals(undos + 1, undos(d));
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// down in alternating colours; only a King into an empty column
		d.dragTop(9, 8);
		assertEquals("9S 8H", d.spec(8));
		assertEquals("", d.spec(9));
		refused(d, 10, 8);
		refused(d, 10, 9);
		d.dragTop(6, 9);
		assertEquals("KS", d.spec(9));
		d.press(UNDO);
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// with stock and waste empty a tap on the stock moves nothing and records nothing
		d.arrange(6);
		undos = undos(d);
		d.tapPile(0);
		assertEquals(undos, undos(d));

		String[] specs = nearWin(13, 2, "CDSH");
		specs[6] = "KH";
		d.arrange(0, specs);
		assertFalse(d.won());
		d.doubleTap(6);
		assertTrue(d.won());
		assertEquals(52, d.cardsOnBoard());
	}

	@Test
	public void DoubleKlondikeGame() {
		BoardDriver d = BoardDriver.open(26, NEVER);
		// column i (piles 10-18) gets i + 1 cards, the top one face up; 59 are left; a tap turns one
		for (int i = 0; i < 9; i++) {
			assertEquals(i + 1, d.pile(10 + i).getCount());
			assertEquals(i, d.pile(10 + i).getFixedCount());
		}
		assertEquals(59, d.pile(0).getCount());
		d.tapPile(0);
		assertEquals(1, d.pile(1).getCount());
		d = BoardDriver.open(27, NEVER);
		d.tapPile(0);
		assertEquals(3, d.pile(1).getCount());

		// 6H onto 7S turns up the 4d under it; undo hides it again; only a King into an empty column
		d.arrange(0, "", "", "", "", "", "", "", "", "", "", "4d 6H", "7S");
		String arranged = d.layout();
		d.dragTop(10, 11);
		assertEquals("7S 6H", d.spec(11));
		assertEquals("4D", d.spec(10));
		d.press(UNDO);
		assertEquals(arranged, d.layout());
		refused(d, 10, 12);
		refused(d, 11, 10);
		// with stock and waste empty a tap on the stock records nothing
		d.arrange(10);
		int undos = undos(d);
		d.tapPile(0);
		assertEquals(undos, undos(d));

		String[] specs = nearWin(19, 2, "CCDDSSHH");
		specs[10] = "KH";
		d.arrange(0, specs);
		d.doubleTap(10);
		assertTrue(d.won());
		assertEquals(104, d.cardsOnBoard());
	}

	@Test
	public void AustralianGame() {
		BoardDriver d = BoardDriver.open(34, NEVER);
		// Australian: seven columns of four, all face up; 24 left in the stock
		for (int i = 6; i < 13; i++) {
			assertEquals(4, d.pile(i).getCount());
			assertEquals(0, d.pile(i).getFixedCount());
		}
		assertEquals(24, d.pile(0).getCount());

		// any face-up card moves with the cards on it onto the same suit one higher: a tap on 5S
		// spreads the column, then 5S is dragged with 3H onto 6S
		d.arrange(0, "", "", "", "", "", "", "9D 5S 3H", "6S", "KC");
		String arranged = d.layout();
		Card five = d.pile(6).getCards()[1];
		d.tap(five.getX() + Card.getCardWidth() / 2f, five.getY() + 4);
		d.dragCard(five, 7);
		assertEquals("6S 5S 3H", d.spec(7));
		assertEquals("9D", d.spec(6));
		assertEquals(1, undos(d));
		d.press(UNDO);
		assertEquals(arranged, d.layout());
		refused(d, 6, 7);
		refused(d, 7, 9);
		d.dragTop(8, 9);
		assertEquals("KC", d.spec(9));

		// the stock is gone through once: a tap on the empty stock does nothing
		d.arrange(1);
		d.tapPile(0);
		assertEquals(0, d.pile(0).getCount());
		assertEquals(52, d.pile(1).getCount());
		assertEquals(1, undos(d));

		String[] specs = nearWin(13, 2, "CDSH");
		specs[12] = "KH";
		d.arrange(0, specs);
		d.doubleTap(12);
		assertTrue(d.won());
	}
}
