package com.evvitra.lib;

import static com.evvitra.lib.BoardDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Spider (ids 2, 12, 13), Spiderette (58-60) and Simple Simon (61) played through the board. */
@RunWith(RobolectricTestRunner.class)
public class SpiderFamilyTest {
	private static final int NEVER = 2;

	private static int undoCount(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Drags the card with the cards above it, held by its top edge (the part left in view), onto pile to. */
	private static void dragRun(BoardDriver d, Card card, int to) {
		float w = Card.getCardWidth() / 2f;
		d.drag(card.getX() + w, card.getY() + 2, d.pile(to).getOriginX() + w, d.pile(to).getOriginY() + 2);
	}

	@Test
	public void SpiderGame() {
		// piles 0-9 columns, 10 stock, 11 foundation (both out of view)
		BoardDriver d = BoardDriver.open(13, NEVER);
		View deal = d.activity.findViewById(R.id.rnd_button_deal);
		assertEquals(View.VISIBLE, deal.getVisibility());
		int[] dealt = new int[10];
		for (int i = 0; i < 10; i++)
			dealt[i] = d.pile(i).getCount();
		String beforeLast = null;
		for (int n = 1; n <= 5; n++) {
			beforeLast = d.layout();
			d.press(R.id.rnd_button_deal);
			assertEquals(50 - 10 * n, d.pile(10).getCount());
			for (int i = 0; i < 10; i++)
				assertEquals(dealt[i] + n, d.pile(i).getCount());
		}
		assertEquals(5, undoCount(d));
		// the last deal hides the button; undo takes that deal back and shows it again
		assertEquals(View.INVISIBLE, deal.getVisibility());
		d.press(R.id.rnd_button_undo);
		assertEquals(beforeLast, d.layout());
		assertEquals(View.VISIBLE, deal.getVisibility());

		d.arrange(10, run('S', 13, 2), "7h AS", "5D");
		String before = d.layout();
		int moves = undoCount(d);
		d.dragTop(1, 2);
		assertEquals(before, d.layout());
		assertEquals(moves, undoCount(d));
		// the ace completes King to Ace: the run leaves for the foundation and the 7 turns up
		d.dragTop(1, 0);
		assertEquals(0, d.pile(0).getCount());
		assertEquals(13, d.pile(11).getCount());
		assertEquals("7H", d.spec(1));
		assertEquals(moves + 2, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(run('S', 13, 1), d.spec(0));
		assertEquals(0, d.pile(11).getCount());
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());
		assertFalse(d.won());

		// the eighth run taken off wins
		d.arrange(11, run('S', 13, 2), "AS");
		d.dragTop(1, 0);
		assertEquals(104, d.pile(11).getCount());
		assertTrue(d.won());
	}

	@Test
	public void SpiderSmallGame() {
		// piles 0-6 columns of 1 to 7 cards, 7 stock of 24, 8 foundation
		BoardDriver d = BoardDriver.open(60, NEVER);
		String beforeLast = null;
		for (int n = 1; n <= 4; n++) {
			beforeLast = d.layout();
			d.press(R.id.rnd_button_deal);
		}
		// deals of 7, 7 and 7, then the last 3 cards go to the first three columns
		assertEquals(0, d.pile(7).getCount());
		for (int i = 0; i < 7; i++)
			assertEquals(i + 1 + (i < 3 ? 4 : 3), d.pile(i).getCount());
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());
		d.press(R.id.rnd_button_undo);
		assertEquals(beforeLast, d.layout());
		// the button stays hidden after leaving the screen and coming back
		d.press(R.id.rnd_button_deal);
		d.controller.recreate();
		d = new BoardDriver(d.controller);
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());

		d.arrange(7, run('H', 13, 6), "4c " + run('H', 5, 1), "9C");
		String before = d.layout();
		int moves = undoCount(d);
		Card five = d.pile(1).getCards()[1];
		dragRun(d, five, 2);
		assertEquals(before, d.layout());
		assertEquals(moves, undoCount(d));
		// the run of five completes King to Ace on the six: all 13 leave, and the 4 turns up
		dragRun(d, five, 0);
		assertEquals(0, d.pile(0).getCount());
		assertEquals(13, d.pile(8).getCount());
		assertEquals("4C", d.spec(1));
		d.press(R.id.rnd_button_undo);
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// the fourth run taken off wins
		d.arrange(8, run('H', 13, 6), run('H', 5, 1));
		dragRun(d, d.pile(1).getCards()[0], 0);
		assertEquals(52, d.pile(8).getCount());
		assertTrue(d.won());

		// four columns of 13 with two cards swapped between the first two and the last two are no win when the screen pauses
		d = BoardDriver.open(60, NEVER);
		d.arrange(7, "KC JD JC TC 9C 8C 7C 6C 5C 4C 3C 2C AC", "KD QD QC TD 9D 8D 7D 6D 5D 4D 3D 2D AD",
				"KS JH JS TS 9S 8S 7S 6S 5S 4S 3S 2S AS", "KH QH QS TH 9H 8H 7H 6H 5H 4H 3H 2H AH");
		d.controller.pause();
		assertFalse(d.won());
	}

	@Test
	public void SimpleSimonGame() {
		BoardDriver d = BoardDriver.open(61, NEVER);
		assertEquals(View.INVISIBLE, d.activity.findViewById(R.id.rnd_button_deal).getVisibility());
		d.arrange(9, run('C', 13, 1), run('D', 13, 1), run('S', 13, 1), run('H', 13, 6), run('H', 5, 2), "AH");
		String before = d.layout();
		d.dragTop(5, 0);
		assertEquals(before, d.layout());
		assertEquals(0, undoCount(d));
		// a run of one suit moves onto a card one higher
		dragRun(d, d.pile(4).getCards()[0], 3);
		assertEquals(12, d.pile(3).getCount());
		assertEquals(0, d.pile(4).getCount());
		assertEquals(1, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// a double tap sends the ace to the first column that takes it; four full suits win
		dragRun(d, d.pile(4).getCards()[0], 3);
		assertFalse(d.won());
		d.doubleTap(5);
		assertEquals(13, d.pile(3).getCount());
		assertEquals(0, d.pile(5).getCount());
		assertTrue(d.won());

		// three runs and a column that starts K to 5 of hearts are not four runs
		d = BoardDriver.open(61, NEVER);
		d.arrange(9, run('C', 13, 1), run('D', 13, 1), run('S', 13, 1), run('H', 13, 5) + " 3H 4H 2H", "AH");
		d.dragTop(4, 3);
		assertEquals(13, d.pile(3).getCount());
		assertFalse(d.won());

		// columns of King to 2 each topped by an ace of another suit are not four runs
		d = BoardDriver.open(61, NEVER);
		d.arrange(9, run('C', 13, 2) + " AD", run('D', 13, 2) + " AS", run('S', 13, 2) + " AH", run('H', 13, 2), "AC");
		d.dragTop(4, 3);
		assertEquals(13, d.pile(3).getCount());
		assertFalse(d.won());
	}
}
