package com.evvitra.lib;

import android.os.Bundle;

/**
 * FreeCell with one deck. Piles 0-3 are the free cells, 4-7 the foundations and 8-15 the columns,
 * all dealt face up.
 */
final class FreecellGame extends SolitaireGame {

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
			piles[i] = CardPile.createPile(7, i, this);
			piles[i + 4] = CardPile.createPile(1, i + 4, this);
		}
		for (int i = 8; i < 16; i++) piles[i] = CardPile.createPile(6, i, this);

		if (in != null && in.getInt("cardAnchorCount") == pileCount && in.getInt("cardCount") == cardTotal) {
			int[] count = in.getIntArray("anchorCardCount");
			int[] hidden = in.getIntArray("anchorHiddenCount");
			int[] value = in.getIntArray("value");
			int[] suit = in.getIntArray("suit");
			int n = 0;
			for (int i = 0; i < pileCount; i++) {
				for (int j = 0; j < count[i]; j++, n++) piles[i].addCard(new Card(value[n], suit[n]));
				piles[i].setFixedCount(hidden[i]);
			}
		} else {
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
			piles[i + 8].onMove(h - 30 - Card.getCardHeight() - view.getReservedHeight());
			piles[i + 8].setLimitY(h);
		}
		piles[0].anchorAtOrigin();
		piles[7].setFixedY(w);
		piles[8].anchorAtOrigin();
		piles[15].setFixedY(w);
	}

	/** Event 2 (a card reached a cell or foundation) checks for a win, then auto-moves. */
	@Override
	public final void onPileEvent(int type, CardPile pile) {
		if (initializing || type != 2) return;
		if (piles[4].getCount() == 13 && piles[5].getCount() == 13 && piles[6].getCount() == 13
				&& piles[7].getCount() == 13)
			notifyWon();
		else if (autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung))
			autoMove();
		else {
			view.onMoveFinished();
			flung = false;
		}
	}

	/** Plays one cell or column top card to a foundation on event 4, or ends the auto-move chain. */
	@Override
	public final void onIdle(int type) {
		if (initializing || type != 4) return;
		// The top card is only looked at: putting a card back on a cell would raise event 2 again.
		for (int i = 0; i < 16; i++) {
			int f = (i >= 4 && i < 8) || piles[i].getCount() == 0 ? -1 : foundationFor(piles[i].getCards()[piles[i].getCount() - 1]);
			if (f >= 0) {
				toFoundation(piles[i], piles[i].popCard(), f);
				return;
			}
		}
		flung = false;
		view.onMoveFinished();
	}

	/** A fling (event 3) sends the card to a foundation; otherwise it goes back to its pile. */
	@Override
	public final void onCardMove(int type, CardPile pile, Card card) {
		if (!initializing && type == 3) {
			int f = foundationFor(card);
			flung = f >= 0;
			if (flung) {
				toFoundation(pile, card, f);
				return;
			}
		}
		pile.addCard(card);
	}

	/** Sends a single released card to a foundation that takes it; anything else goes back. */
	@Override
	public final boolean handleMove(Selection selection) {
		if (selection.getCount() != 1) {
			selection.returnToSource();
			return false;
		}
		CardPile source = selection.getSource();
		Card card = selection.take(false)[0];
		if (foundationFor(card) >= 0) {
			flingCard(source, card);
			return true;
		}
		source.addCard(card);
		return false;
	}

	/** Counts the empty free cells and empty columns. */
	@Override
	public final int countEmptyPiles() {
		int count = 0;
		for (int i = 0; i < 16; i++)
			if ((i < 4 || i >= 8) && piles[i].getCount() == 0) count++;
		return count;
	}

	// Returns the first foundation that takes the card, or -1.
	private int foundationFor(Card card) {
		for (int i = 4; i < 8; i++)
			if (piles[i].canAcceptCard(card)) return i;
		return -1;
	}

	// Records the undo Move (turning up the card under it) and animates the card, already taken
	// from its pile, to foundation f.
	private void toFoundation(CardPile source, Card card, int f) {
		undoStack.push(new Move(source.getIndex(), f, 1, false, source.popFixed()));
		moveListener.start(card, piles[f]);
	}
}
