package com.evvitra.lib;

import static com.evvitra.lib.BoardDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Yukon (ids 5, 29, 31), Double Yukon (28, 30, 32), Canister (38) and Baker's Dozen (33) played through the board. */
@RunWith(RobolectricTestRunner.class)
public class YukonFamilyTest {
	private static final int ALWAYS = 0, FLING = 1, NEVER = 2;

	private static int undoCount(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Drags the card with the cards above it, held by its top edge (the part left in view), onto pile to. */
	private static void dragRun(BoardDriver d, Card card, int to) {
		float w = Card.getCardWidth() / 2f;
		d.drag(card.getX() + w, card.getY() + 2, d.pile(to).getOriginX() + w, d.pile(to).getOriginY() + 2);
	}

	/** Opens the spread of the face-up cards from this one up (a tap on its top edge), then drags it, with the cards above, onto pile to. */
	private static void dragGroup(BoardDriver d, Card card, int to) {
		d.tap(card.getX() + Card.getCardWidth() / 2f, card.getY() + 2);
		d.dragCard(card, to);
	}

	@Test
	public void YukonGame() {
		// piles 0-3 foundations, 4-10 columns
		BoardDriver d = BoardDriver.open(5, NEVER);
		d.arrange(10, "", "", "", "", "", "7s 9D 3S QH", "TC", "TH");
		String before = d.layout();
		Card nine = d.pile(5).getCards()[1];
		dragGroup(d, nine, 7);
		assertEquals(before, d.layout());
		assertEquals(0, undoCount(d));
		// any face-up card goes with the cards above it onto a card one higher of the other colour
		dragGroup(d, nine, 6);
		assertEquals("TC 9D 3S QH", d.spec(6));
		assertEquals("7S", d.spec(5));
		assertEquals(1, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// Alaska: one higher or one lower, of the same suit only
		d = BoardDriver.open(31, NEVER);
		d.arrange(10, "", "", "", "", "4H", "5H", "6C");
		d.dragTop(5, 6);
		assertEquals("5H", d.spec(5));
		d.dragTop(5, 4);
		assertEquals("4H 5H", d.spec(4));

		// the last King onto its foundation wins
		d.arrange(4, run('C', 1, 13), run('D', 1, 13), run('S', 1, 13), run('H', 1, 12), "KH");
		assertFalse(d.won());
		d.doubleTap(4);
		assertEquals(13, d.pile(3).getCount());
		assertTrue(d.won());
	}

	@Test
	public void DoubleYukonGame() {
		// piles 0-7 foundations, 8-17 columns; auto-move after a fling
		BoardDriver d = BoardDriver.open(28, FLING);
		d.arrange(8, run('C', 1, 13), run('D', 1, 13), run('S', 1, 13), run('H', 1, 13), run('C', 1, 13), run('D', 1, 13),
				run('S', 1, 13), run('H', 1, 10), "Jh KH", "QH");
		String before = d.layout();
		// only a King goes into an empty column
		d.dragTop(9, 10);
		assertEquals(before, d.layout());
		assertEquals(0, undoCount(d));
		d.dragTop(8, 10);
		assertEquals("JH", d.spec(8));
		assertEquals("KH", d.spec(10));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// the Jack flung home draws the Queen and the King after it, and the eighth foundation wins
		d.dragTop(8, 10);
		d.doubleTap(8);
		for (int i = 0; i < 8; i++)
			assertEquals(13, d.pile(i).getCount());
		assertEquals(4, undoCount(d));
		assertTrue(d.won());

		// Double Alaska keeps its own id once dealt
		assertEquals(32, BoardDriver.open(32, FLING).game().getGameType());
	}

	@Test
	public void CanisterGame() {
		// Canister: piles 0-3 foundations, 4-11 columns
		BoardDriver d = BoardDriver.open(38, ALWAYS);
		d.arrange(11, "", "", "", "", "KS 9D 8S 7D", "TC", "", "", "", "", "", "5C");
		String before = d.layout();
		Card nine = d.pile(4).getCards()[1];
		// only a King goes into an empty column
		dragRun(d, nine, 6);
		assertEquals(before, d.layout());
		// a run in alternating colours moves onto a card one higher of the other colour
		dragRun(d, nine, 5);
		assertEquals("TC 9D 8S 7D", d.spec(5));
		assertEquals("KS", d.spec(4));
		assertEquals(1, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// the Queen sent home draws the King after it, which wins
		d.arrange(4, run('C', 1, 13), run('D', 1, 13), run('S', 1, 13), run('H', 1, 11), "KH", "QH");
		d.doubleTap(5);
		assertEquals(13, d.pile(3).getCount());
		assertTrue(d.won());
	}

	@Test
	public void BakersDozenSolitaire() {
		// piles 0-3 foundations, 4-16 piles of four, all face up; auto-move always
		BoardDriver d = BoardDriver.open(33, ALWAYS);
		d.arrange(4, run('C', 1, 13), run('D', 1, 13), run('S', 1, 13), run('H', 1, 9), "TH QH", "KH", "JH");
		String before = d.layout();
		// an empty pile takes nothing
		d.dragTop(4, 7);
		assertEquals(before, d.layout());
		// the top card goes onto a card one higher of any suit
		d.dragTop(6, 4);
		assertEquals("TH QH JH", d.spec(4));
		assertEquals(1, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// freeing the Ten lets auto-move carry the hearts home, which wins
		d.dragTop(4, 5);
		assertEquals(13, d.pile(3).getCount());
		assertTrue(d.won());
	}
}
