package com.evvitra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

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

		// 7D lies on 6S and makes no pair with it, also after leaving the screen and coming back
		d.arrange(0, "", "", "", "2h 6S", "3h 7D");
		d.controller.recreate();
		d = new BoardDriver(d.controller);
		String lying = d.layout();
		dragOnto(d, 4, 3);
		assertEquals(lying, d.layout());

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

		// a King leaving row 4 uncovers the hidden top of row 3, which turns up; undo hides it again
		d.arrange(0, "", "", "", "9h", "KS");
		String covered = d.layout();
		d.dragTop(4, 2);
		assertEquals("9H", d.spec(3));
		d.press(R.id.rnd_button_undo);
		d.press(R.id.rnd_button_undo);
		assertEquals(covered, d.layout());

		// a pair: 6S (row 3) and 7D (row 4) cover the hidden apex 9h; the waste shows 4C
		d.arrange(0, "", "4C", "", "9h 6S", "7D");
		String before = d.layout();
		Card six = d.top(3), seven = d.top(4);
		dragOnto(d, 1, 3);
		assertEquals("4 + 6 is no pair", before, d.layout());
		assertEquals(0, undos(d));

		dragOnto(d, 4, 3);
		assertPairLeft(d, six, seven);
		d.press(R.id.rnd_button_undo);
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());
		assertEquals(0, undos(d));

		d.doubleTap(4);
		assertPairLeft(d, six, seven);
		assertFalse(d.won());
		d.doubleTap(3);
		assertEquals("9H went with the waste's 4C", 4, d.pile(2).getCount());
		assertEquals(0, d.pile(1).getCount());
		assertTrue(d.won());
		assertEquals(52, d.cardsOnBoard());
	}

	// drags the top card of pile from onto the top card of pile to
	private static void dragOnto(BoardDriver d, int from, int to) {
		float w = Card.getCardWidth() / 2f, h = Card.getCardHeight() / 2f;
		d.drag(d.top(from).getX() + w, d.top(from).getY() + h, d.top(to).getX() + w, d.top(to).getY() + h);
	}

	// both went to the foundation (pile 2), and the apex they covered turned up
	private static void assertPairLeft(BoardDriver d, Card six, Card seven) {
		assertEquals("9H", d.spec(3));
		assertEquals(0, d.pile(4).getCount());
		assertSame(six, d.pile(2).getCards()[0]);
		assertSame(seven, d.top(2));
		assertEquals(2, undos(d));
	}

	@Test
	public void coveredCardsStay() {
		// Pyramid (Easy): KS covers 7D, which a drag does not lift onto 6S
		BoardDriver d = BoardDriver.open(6, NEVER);
		d.arrange(0, "", "", "", "9h 6S", "7D", "KS");
		String before = d.layout();
		dragOnto(d, 4, 3);
		assertEquals(before, d.layout());
		// nor does a drag on the strip of 9H that 6S leaves open take 9H onto 4C
		d.arrange(0, "", "", "", "9H 6S", "", "Th 4C");
		before = d.layout();
		Card nine = d.pile(3).getCards()[0], four = d.top(5);
		d.drag(nine.getX() + 4, nine.getY() + 4, four.getX() + 4, four.getY() + 4);
		assertEquals(before, d.layout());

		// TriPeaks (Easy): KS covers 6H, which a fling by its visible top strip leaves in place
		d = BoardDriver.open(41, NEVER);
		d.arrange(0, "", "5S", "6H", "KS");
		before = d.layout();
		float x = d.top(2).getX() + Card.getCardWidth() / 4f, y = d.top(2).getY() + Card.getCardHeight() / 6f;
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < 4; k++) {
			MotionEvent e = MotionEvent.obtain(t, t + 10 * k, k == 0 ? MotionEvent.ACTION_DOWN : k < 3 ? MotionEvent.ACTION_MOVE
					: MotionEvent.ACTION_UP, x + 30 * Math.min(k, 2), y - 30 * Math.min(k, 2), 0);
			d.board.dispatchTouchEvent(e);
			e.recycle();
		}
		d.settle();
		assertEquals(before, d.layout());
	}

	@Test
	public void TriPeaksGame() {
		BoardDriver d = BoardDriver.open(9, NEVER);
		dealAndUndo(d);

		// a peak card dragged onto another that makes 13 stays put: only the waste takes cards
		d.arrange(0, "", "KS", "", "", "", "5H", "", "", "8D");
		String before = d.layout();
		d.dragTop(5, 8);
		assertEquals(before, d.layout());
		assertEquals(0, undos(d));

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
