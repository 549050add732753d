package com.evvitra.lib;

import static com.evvitra.lib.KlondikeFamilyTest.grab;
import static com.evvitra.lib.KlondikeFamilyTest.nearWin;
import static com.evvitra.lib.KlondikeFamilyTest.refused;
import static com.evvitra.lib.KlondikeFamilyTest.restores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FreeCell (id 3: cells 0-3, foundations 4-7, columns 8-15) and Sea Towers (57: cells 0-3,
 * foundations 4-7, columns 8-17) as the player plays them, auto-move off.
 */
@RunWith(RobolectricTestRunner.class)
public class FreecellFamilyTest {
	private static final int NEVER = 2, UNDO = R.id.rnd_button_undo;

	private static int undos(BoardDriver d) {
		return d.game().undoStack.size();
	}

	/** Arranges the foundations 4-7 full but for KH, alone on pile 8, and double taps it home. */
	private static void wins(BoardDriver d) {
		String[] specs = nearWin(d.game().getPiles().length, 4, "CDSH");
		specs[8] = "KH";
		d.arrange(8, specs);
		assertFalse(d.won());
		d.doubleTap(8);
		assertTrue(d.won());
		assertEquals(52, d.cardsOnBoard());
	}

	@Test
	public void FreecellGame() {
		BoardDriver d = BoardDriver.open(3, NEVER);
		// all 52 face up in eight columns of 7, 7, 7, 7, 6, 6, 6, 6; cells and foundations empty
		for (int i = 0; i < 16; i++) {
			assertEquals(i < 8 ? 0 : i < 12 ? 7 : 6, d.pile(i).getCount());
			assertEquals(0, d.pile(i).getFixedCount());
		}
		restores(d, 3);

		// a double tap sends AD to a foundation
		d.arrange(15, "KS", "KH", "QH", "", "", "", "", "", "AD", "9S", "8H", "8C", "KD 7S 6H 5C", "8D", "KC");
		String arranged = d.layout();
		d.doubleTap(8);
		assertEquals("AD", d.spec(4));
		assertEquals(1, undos(d));
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// a run moves if the empty cells and columns could carry it card by card: with one cell
		// free only 6H 5C lift, which 8D refuses; QH onto KC frees another, and 7S 6H 5C move
		grab(d, d.pile(12).getCards()[1], 13);
		assertEquals(arranged, d.layout());
		d.dragTop(2, 14);
		assertEquals("KC QH", d.spec(14));
		grab(d, d.pile(12).getCards()[1], 13);
		assertEquals("8D 7S 6H 5C", d.spec(13));
		assertEquals("KD", d.spec(12));
		d.press(UNDO);
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		// down in alternating colours; a cell holds one card
		d.dragTop(10, 9);
		assertEquals("9S 8H", d.spec(9));
		refused(d, 11, 9);
		d.dragTop(11, 3);
		assertEquals("8C", d.spec(3));
		refused(d, 14, 3);
		d.press(UNDO);
		d.press(UNDO);
		assertEquals(arranged, d.layout());

		wins(d);
	}

	@Test
	public void SeaTowersGame() {
		BoardDriver d = BoardDriver.open(57, NEVER);
		// ten columns of five face up, the last two cards in cells 1 and 2
		for (int i = 0; i < 18; i++)
			assertEquals(i == 1 || i == 2 ? 1 : i < 8 ? 0 : 5, d.pile(i).getCount());

		// down in suit, a cell holds one card; a run moves if the free cells could carry it card
		// by card: with one cell free only 8C 7C lift, which TC refuses; JS onto QS frees another
		d.arrange(17, "JS", "JH", "JD", "", "", "", "", "", "9C 8C 7C", "8H", "TC", "QS", "KH", "KD", "KS", "KC", "QH");
		String arranged = d.layout();
		grab(d, d.pile(8).getCards()[0], 10);
		assertEquals(arranged, d.layout());
		refused(d, 2, 11);
		refused(d, 9, 1);
		d.dragTop(0, 11);
		assertEquals("QS JS", d.spec(11));
		grab(d, d.pile(8).getCards()[0], 10);
		assertEquals("TC 9C 8C 7C", d.spec(10));
		d.dragTop(9, 0);
		assertEquals("8H", d.spec(0));
		assertEquals(3, undos(d));
		for (int i = 0; i < 3; i++)
			d.press(UNDO);
		assertEquals(arranged, d.layout());

		// pile 17, the one empty column, takes 9H 8H only with a cell free too; a drop on
		// foundation 4, the leftmost pile, lands there and not in the free cell 0
		d.arrange(16, "JS", "JH", "JD", "JC", "AC", "", "", "", "5D 9H 8H", "QS", "KH", "KD", "KS", "KC", "QH", "2C");
		arranged = d.layout();
		grab(d, d.pile(8).getCards()[1], 17);
		assertEquals(arranged, d.layout());
		d.dragTop(0, 9);
		grab(d, d.pile(8).getCards()[1], 17);
		assertEquals("9H 8H", d.spec(17));
		d.dragTop(15, 4);
		assertEquals("AC 2C", d.spec(4));

		wins(d);
	}
}
