package com.evvitra.lib;

import android.os.Bundle;

/**
 * FreeCell with one deck. Piles 0-3 are the free cells, 4-7 the foundations and 8-15 the columns,
 * all dealt face up.
 */
final class FreecellGame extends DealGameBase {

	FreecellGame() {
		super(0);
		foundation = 4;
		scanFrom = 0;
	}

	/** Returns the game name. */
	@Override
	public final String getName() {
		return "Freecell";
	}

	/** Creates the 16 piles, then restores the saved game or deals a new one. */
	@Override
	public final void initGame(Bundle in) {
		initializing = true;
		cardTotal = 52;
		pileCount = 16;
		piles = new CardPile[pileCount];
		for (int i = 0; i < 4; i++) {
			piles[i] = CardPile.createPile(CardPile.FREECELL_HOLD, i, this);
			piles[i + 4] = CardPile.createPile(CardPile.SEQ_SINK, i + 4, this);
		}
		for (int i = 8; i < 16; i++) piles[i] = CardPile.createPile(CardPile.FREECELL_STACK, i, this);

		if (!restore(in)) {
			deck = new Deck(1);
			// Dealt round the columns: 8-11 get 7 cards, 12-15 get 6.
			for (int i = 0; !deck.isEmpty(); i++) piles[8 + i % 8].addCard(deck.draw());
		}
		initializing = false;
	}

	/** Places cells and foundations in the top row and the eight columns under it. */
	@Override
	public final void layoutCards(int w, int h) {
		int gap = (w - Card.getCardWidth() * 8) / 9;
		for (int i = 0; i < 8; i++) {
			int x = gap + (Card.getCardWidth() + gap) * i;
			piles[i].setOrigin(x, 10);
			piles[i + 8].setOrigin(x, Card.getCardHeight() + 30);
			piles[i + 8].setMaxLength(h - 30 - Card.getCardHeight() - view.getReservedHeight());
			piles[i + 8].setLimitY(h);
		}
		piles[0].anchorAtOrigin();
		piles[7].setHitRight(w);
		piles[8].anchorAtOrigin();
		piles[15].setHitRight(w);
	}

	/** Event 2 (a card reached a cell or foundation) checks for a win, then auto-moves. */
	@Override
	public final void onPileEvent(int type, CardPile pile) {
		if (!initializing && type == EVENT_STACK_ADD) stackAdded();
	}

	/** Counts the empty free cells and empty columns. */
	@Override
	public final int countEmptyPiles() {
		int count = 0;
		for (int i = 0; i < 16; i++)
			if ((i < 4 || i >= 8) && piles[i].getCount() == 0) count++;
		return count;
	}
}
