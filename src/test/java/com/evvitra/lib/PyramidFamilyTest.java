package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pyramid (ids 6, 10, 24, 25) and TriPeaks (9, 41) as the player plays them, auto-move off. */
@RunWith(RobolectricTestRunner.class)
public class PyramidFamilyTest {
	private static final int NEVER = 2;

	private static int undos(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** A tap on the stock (pile 0) turns its top card onto the waste (pile 1); undo turns it back. */
	private static void dealAndUndo(BoardDriver d) {
		Card next = d.top(0);
		int stock = d.pile(0).getCount();
		d.tapPile(0);
		assertSame(next, d.top(1));
		assertEquals(stock - 1, d.pile(0).getCount());
		d.press(R.id.rnd_button_undo);
		assertSame(next, d.top(0));
		assertEquals(0, d.pile(1).getCount());
		assertEquals(0, undos(d));
	}

	@Test
	public void PyramidGame() {
		BoardDriver d = BoardDriver.open(10, NEVER);
		dealAndUndo(d);

		// the apex row holds a hidden King under a King; a Queen lies on the waste
		d.arrange(0, "", "QS", "", "Kc KH");
		Card queen = d.top(1), king = d.top(3);
		d.dragTop(1, 2);
		assertSame(queen, d.top(1));
		assertEquals(0, d.pile(2).getCount());
		assertEquals(0, undos(d));

		d.dragTop(3, 2);
		assertSame(king, d.top(2));
		assertEquals(1, d.pile(3).getCount());
		assertEquals("the King below turned up", 0, d.pile(3).getFixedCount());
		assertFalse(d.won());

		d.press(R.id.rnd_button_undo);
		assertSame(king, d.top(3));
		assertEquals(1, d.pile(3).getFixedCount());
		assertEquals(0, d.pile(2).getCount());

		d.dragTop(3, 2);
		d.dragTop(3, 2);
		assertEquals(0, d.pile(3).getCount());
		assertTrue(d.won());
		assertEquals(52, d.cardsOnBoard());
	}

	@Test
	public void TriPeaksGame() {
		BoardDriver d = BoardDriver.open(9, NEVER);
		dealAndUndo(d);

		// the waste shows 5S; peak pile 2 holds 8C, pile 10 a hidden 7D under 6H
		d.arrange(0, "", "5S", "8C", "", "", "", "", "", "", "", "7d 6H");
		Card eight = d.top(2), six = d.top(10);
		d.fling(2);
		assertSame(eight, d.top(2));
		assertEquals(1, d.pile(1).getCount());
		assertEquals(0, undos(d));

		d.fling(10);
		assertSame(six, d.top(1));
		assertEquals("7D turned up", 0, d.pile(10).getFixedCount());
		assertEquals(1, undos(d));

		d.press(R.id.rnd_button_undo);
		assertSame(six, d.top(10));
		assertEquals(1, d.pile(10).getFixedCount());
		assertEquals(1, d.pile(1).getCount());
		assertEquals(0, undos(d));

		d.fling(10);
		d.fling(10);
		assertFalse(d.won());
		d.fling(2);
		assertSame(eight, d.top(1));
		assertTrue(d.won());
	}
}
