package com.evvitra.lib;

import android.os.Bundle;

/**
 * Forty Thieves with two decks. Pile 0 is the stock, 1 the waste, 2-9 the foundations and 10-19
 * the columns, four cards each, face up. The stock is dealt one card at a time, and never again.
 */
final class FortyThievesGame extends SolitaireGame {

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
		piles[0] = CardPile.createPile(3, 0, this);
		piles[1] = CardPile.createPile(4, 1, this);
		piles[1].onStart(1);
		for (int i = 2; i < 10; i++) piles[i] = CardPile.createPile(18, i, this);
		// Columns: any card on an empty one, down by suit, only the top card lifted.
		for (int i = 10; i < 20; i++) {
			piles[i] = CardPile.createPile(8, i, this);
			piles[i].setType(1);
			piles[i].setGrabMode(5);
			piles[i].setMoveLimit(4);
			piles[i].setSinkLimit(4);
			piles[i].resetFlags();
			piles[i].setGroupSize(1);
			piles[i].setVisibleGroup(3);
		}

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
			piles[i + 10].onMove(h - (Card.getCardHeight() + 80));
			piles[i + 10].setLimitY(h);
		}
		piles[0].anchorAtOrigin();
		piles[9].setFixedY(w);
		piles[10].anchorAtOrigin();
		piles[19].setFixedY(w);
	}

	/** Event 1 deals one card to the waste; event 2 checks for a win, then auto-moves. */
	@Override
	public final void onPileEvent(int type, CardPile pile) {
		if (initializing) return;
		if (type == 1) {
			if (piles[0].getCount() > 0) {
				piles[1].addCard(piles[0].popCard());
				undoStack.push(new Move(0, 1, 1, true, false));
			}
			piles[0].setSelectable(piles[0].getCount() == 0);
		} else if (type == 2) {
			boolean won = true;
			for (int i = 2; i < 10; i++) won &= piles[i].getCount() == 13;
			if (won)
				notifyWon();
			else if (autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung))
				autoMove();
			else {
				view.onMoveFinished();
				flung = false;
			}
		}
	}

	/** Plays one column top card to a foundation on event 4, or ends the auto-move chain. */
	@Override
	public final void onIdle(int type) {
		if (initializing || type != 4) return;
		// The top card is only looked at: putting a card back on a column would raise event 2 again.
		for (int i = 10; i < 20; i++) {
			int f = piles[i].getCount() == 0 ? -1 : foundationFor(piles[i].getCards()[piles[i].getCount() - 1]);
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

	// Returns the first foundation that takes the card, or -1.
	private int foundationFor(Card card) {
		for (int i = 2; i < 10; i++)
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
