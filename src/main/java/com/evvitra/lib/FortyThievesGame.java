package com.evvitra.lib;

import android.os.Bundle;

/**
 * Forty Thieves with two decks. Pile 0 is the stock, 1 the waste, 2-9 the foundations and 10-19
 * the columns, four cards each, face up. The stock is dealt one card at a time, and never again.
 */
final class FortyThievesGame extends DealGameBase {

	FortyThievesGame() {
		super(0);
		scanFrom = 10;
	}

	/** Returns the game name. */
	@Override
	public final String getName() {
		return "FortyThieves";
	}

	/** Creates the 20 piles, then restores the saved game or deals a new one. */
	@Override
	public final void initGame(Bundle in) {
		initializing = true;
		cardTotal = 104;
		pileCount = 20;
		piles = new CardPile[pileCount];
		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(1);
		for (int i = 2; i < 10; i++) piles[i] = CardPile.createPile(CardPile.SEQ_SINK_NO_GRAB, i, this);
		// Columns: any card on an empty one, down by suit, only the top card lifted.
		for (int i = 10; i < 20; i++) {
			piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i, this);
			piles[i].setType(1);
			piles[i].setGrabMode(5);
			piles[i].setMoveLimit(4);
			piles[i].setSinkLimit(4);
			piles[i].resetFlags();
			piles[i].setGroupSize(1);
			piles[i].setVisibleGroup(3);
		}

		if (!restore(in)) {
			deck = new Deck(2);
			// 40 cards to the columns, 64 to the stock.
			for (int i = 10; i < 20; i++)
				for (int j = 0; j < 4; j++) piles[i].addCard(deck.draw());
			while (!deck.isEmpty()) piles[0].addCard(deck.draw());
		}
		initializing = false;
	}

	/** Places stock, waste and foundations in the top row and the ten columns under it. */
	@Override
	public final void layoutCards(int w, int h) {
		int gap = (w - Card.getCardWidth() * 10) / 11;
		for (int i = 0; i < 10; i++) {
			int x = gap + (Card.getCardWidth() + gap) * i;
			piles[i].setOrigin(x, 10);
			piles[i + 10].setOrigin(x, Card.getCardHeight() + 20);
			piles[i + 10].setMaxLength(h - (Card.getCardHeight() + 80));
			piles[i + 10].setLimitY(h);
		}
		piles[0].anchorAtOrigin();
		piles[9].setHitRight(w);
		piles[10].anchorAtOrigin();
		piles[19].setHitRight(w);
	}

	/** Event 1 deals one card to the waste; event 2 checks for a win, then auto-moves. */
	@Override
	public final void onPileEvent(int type, CardPile pile) {
		if (initializing) return;
		if (type == EVENT_DEAL) {
			if (piles[0].getCount() > 0) {
				piles[1].addCard(piles[0].popCard());
				undoStack.push(new Move(0, 1, 1, true, false));
			}
			piles[0].setSelectable(piles[0].getCount() == 0);
		} else if (type == EVENT_STACK_ADD) {
			stackAdded();
		}
	}
}
