package com.evvitra.lib;

import static com.evvitra.lib.BoardDriver.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scorpion (id 7) and Double Scorpion (62) played through the board. */
@RunWith(RobolectricTestRunner.class)
public class ScorpionFamilyTest {
	private static final int NEVER = 2;

	private static int undoCount(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Opens the spread of the face-up cards from this one up (a tap on its top edge), then drags it, with the cards above, onto pile to. */
	private static void dragGroup(BoardDriver d, Card card, int to) {
		d.tap(card.getX() + Card.getCardWidth() / 2f, card.getY() + 2);
		d.dragCard(card, to);
	}

	@Test
	public void ScorpionGame() {
		// pile 0 stock of 3, piles 1-7 columns of 7
		BoardDriver d = BoardDriver.open(7, NEVER);
		String dealt = d.layout();
		Card[] stock = { d.pile(0).getCards()[0], d.pile(0).getCards()[1], d.pile(0).getCards()[2] };
		// a tap on the stock deals its three cards onto columns 1-3, one undo step each
		d.tapPile(0);
		assertEquals(0, d.pile(0).getCount());
		for (int i = 1; i <= 3; i++)
			assertEquals(stock[3 - i], d.top(i));
		assertEquals(3, undoCount(d));
		for (int i = 0; i < 3; i++)
			d.press(R.id.rnd_button_undo);
		assertEquals(dealt, d.layout());

		d.arrange(0, "", run('C', 13, 1), run('D', 13, 1), run('S', 13, 2), run('H', 13, 6), "AS 5H 4H 3H", "2H AH");
		String before = d.layout();
		Card five = d.pile(5).getCards()[1], two = d.pile(6).getCards()[0];
		dragGroup(d, two, 4);
		assertEquals(before, d.layout());
		assertEquals(0, undoCount(d));
		// a face-up card chosen from the spread goes with the cards above it onto the card one higher of its suit
		dragGroup(d, five, 4);
		assertEquals(run('H', 13, 3), d.spec(4));
		assertEquals("AS", d.spec(5));
		assertEquals(1, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// four runs of King to Ace win
		dragGroup(d, five, 4);
		d.dragTop(5, 3);
		assertFalse(d.won());
		dragGroup(d, two, 4);
		assertTrue(d.won());

		// four columns of 13 with two cards swapped between the first two and the last two are not four runs
		d = BoardDriver.open(7, NEVER);
		d.arrange(0, "", "KC JD JC TC 9C 8C 7C 6C 5C 4C 3C 2C AC", "KD QD QC TD 9D 8D 7D 6D 5D 4D 3D 2D AD",
				"KS JH JS TS 9S 8S 7S 6S 5S 4S 3S 2S AS", "KH QH QS TH 9H 8H 7H 6H 5H 4H 3H", "2H AH");
		dragGroup(d, d.pile(5).getCards()[0], 4);
		assertEquals(13, d.pile(4).getCount());
		assertFalse(d.won());
	}

	@Test
	public void DoubleScorpionGame() {
		// piles 0-9 columns, no stock
		BoardDriver d = BoardDriver.open(62, NEVER);
		d.arrange(0, run('C', 13, 1), run('D', 13, 1), run('S', 13, 1), run('H', 13, 1), run('C', 13, 1), run('D', 13, 1),
				run('S', 13, 1), run('H', 13, 3), "2H", "AH");
		String before = d.layout();
		d.dragTop(9, 7);
		assertEquals(before, d.layout());
		assertEquals(0, undoCount(d));
		// a double tap sends the card to the first column that takes it
		d.doubleTap(8);
		assertEquals(run('H', 13, 2), d.spec(7));
		assertEquals("", d.spec(8));
		assertEquals(1, undoCount(d));
		d.press(R.id.rnd_button_undo);
		assertEquals(before, d.layout());

		// eight runs of King to Ace win
		d.doubleTap(8);
		assertFalse(d.won());
		d.doubleTap(9);
		assertTrue(d.won());

		// seven runs and a column that starts K Q J T 9 of hearts are not eight runs
		d = BoardDriver.open(62, NEVER);
		d.arrange(0, run('C', 13, 1), run('D', 13, 1), run('S', 13, 1), run('H', 13, 1), run('C', 13, 1), run('D', 13, 1),
				run('S', 13, 2), "KH QH JH TH 9H AH 2H 3H 4H 5H 6H 7H 8H", "AS");
		d.dragTop(8, 6);
		assertEquals(run('S', 13, 1), d.spec(6));
		assertFalse(d.won());

		// eight columns of King to 2 each topped by an ace of another suit are not eight runs
		d = BoardDriver.open(62, NEVER);
		d.arrange(0, run('C', 13, 2) + " AD", run('D', 13, 2) + " AS", run('S', 13, 2) + " AH", run('H', 13, 2) + " AC",
				run('C', 13, 2) + " AD", run('D', 13, 2) + " AS", run('S', 13, 2) + " AH", run('H', 13, 3), "2H AC");
		dragGroup(d, d.pile(8).getCards()[0], 7);
		assertEquals(13, d.pile(7).getCount());
		assertFalse(d.won());
	}
}
