package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Golf (ids 21, 22, 23) and Black Hole (35, 36) as the player plays them, auto-move off. */
@RunWith(RobolectricTestRunner.class)
public class GolfFamilyTest {
	private static final int NEVER = 2;

	private static int undos(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/**
	 * Columns 0 (a hidden 7D under 6H) and 1 (8C) against 5S on the pile target: 8C is refused,
	 * 6H is taken and undone, then 6H, 7D and 8C in turn clear the columns and win.
	 */
	private static void playToWin(BoardDriver d, int target) {
		Card six = d.top(0), eight = d.top(1);
		d.fling(1);
		assertSame(eight, d.top(1));
		assertEquals(0, undos(d));

		d.fling(0);
		assertSame(six, d.top(target));
		assertEquals("7D turned up", 0, d.pile(0).getFixedCount());
		assertEquals(1, undos(d));

		d.press(R.id.rnd_button_undo);
		assertSame(six, d.top(0));
		assertEquals(1, d.pile(0).getFixedCount());
		assertEquals(0, undos(d));

		d.fling(0);
		d.fling(0);
		assertFalse(d.won());
		d.fling(1);
		assertSame(eight, d.top(target));
		assertTrue(d.won());
		assertEquals(52, d.cardsOnBoard());
	}

	@Test
	public void GolfGame() {
		BoardDriver d = BoardDriver.open(22, NEVER);
		assertEquals(1, d.pile(3).getFixedCount());
		// a tap on the stock (pile 7) turns its top card onto the waste (pile 8); undo turns it back
		Card next = d.top(7);
		d.tapPile(7);
		assertSame(next, d.top(8));
		assertEquals(16, d.pile(7).getCount());
		d.press(R.id.rnd_button_undo);
		assertSame(next, d.top(7));
		assertEquals(0, d.pile(8).getCount());
		assertEquals(0, undos(d));

		d.arrange(7, "7d 6H", "8C", "", "", "", "", "", "", "5S");
		playToWin(d, 8);
	}

	@Test
	public void BlackHoleGame() {
		BoardDriver d = BoardDriver.open(36, NEVER);
		// the Ace of Spades alone starts in the hole; the fans hold three cards, two hidden
		assertEquals(1, d.pile(17).getCount());
		assertEquals(Card.ACE, d.top(17).getValue());
		assertEquals(Card.SPADES, d.top(17).getSuit());
		assertEquals(3, d.pile(16).getCount());
		assertEquals(2, d.pile(16).getFixedCount());

		String[] specs = new String[18];
		Arrays.fill(specs, "");
		specs[0] = "7d 6H";
		specs[1] = "8C";
		specs[17] = "5S";
		d.arrange(17, specs);
		playToWin(d, 17);
	}
}
