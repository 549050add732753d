/*
 * Runs a one-deck game with four foundations (piles 0–3) and thirteen tableau piles (4–16).
 * Layout, moves and restored state all address piles by these fixed indices. Flings, taps and
 * smart moves send a single tableau card to the first foundation that accepts it, through
 * playToFoundation. onPileEvent then checks for a win or chains autoMove. While initializing is
 * set during initGame, onCardMove just re-adds cards and the other callbacks return early.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class BakersDozenSolitaire extends SolitaireGame {

	@Override
	public final void onIdle(final int event) {
		if (initializing)
			return;
		if (event == EVENT_SMART_MOVE) {
			// i outlives the loop and equals 13 only when no top card was played; only then is the
			// move ended here.
			int i = 0;
			for (; i < 13; ++i) {
				// try to play each pile's top card to a foundation
				if (piles[4 + i].getCount() > 0) {
					CardPile pile = piles[4 + i];
					Card c = pile.popCard();
					boolean played = playToFoundation(pile, c);
					// The card was popped to test it, so a refused card must go back on its pile.
					if (!played)
						pile.addCard(c);
					if (played)
						break;
				}
			}
			if (i == 13) {
				flung = false;
				view.onMoveFinished();
			}
		}
	}

	@Override
	public final void layoutCards(final int width, final int height) {
		// offset of cards from bottom of screen
		final int bottom = Card.getCardHeight() + 80;
		// Space left after thirteen card widths becomes thirteen gaps. E.g. width 480 with 32 px
		// cards leaves 64, so gap is 4 and tableau column i starts at x = 4 + 36i.
		int w = width - 13 * Card.getCardWidth();
		int h = height - bottom;
		int gap = w / (13);
		for (int i = 0; i < 13; i++) {
			piles[4 + i].setOrigin(gap + (Card.getCardWidth() + gap) * i, Card.getCardHeight() + 20);
			piles[4 + i].setMaxLength(h);
		}
		// With those numbers pile 3 lands at x = 170 and pile 0 at x = 278, so foundations run
		// right to left.
		for (int i = 3; i >= 0; --i) {
			piles[i].setOrigin(gap + (Card.getCardWidth() + gap) * (8 - i) - Card.getCardWidth() / 2 + gap / 2, 10);
		}
		// These stretch the hit areas of piles 0 and 4 to the screen's left edge and of piles 3
		// and 16 to its right edge.
		piles[0].anchorAtOrigin();
		piles[3].setHitRight(width);
		piles[4].anchorAtOrigin();
		piles[16].setHitRight(width);
		for (int i = 0; i < 13; ++i) {
			piles[4 + i].setLimitY(height);
		}
	}

	@Override
	public final void onPileEvent(final int event, CardPile pile) {
		if (initializing)
			return;
		if (event == EVENT_STACK_ADD) {
			// check for a solution by seeing if the foundations are filled
			if ((piles[0].getCount() == 13) && (piles[1].getCount() == 13) && (piles[2].getCount() == 13) && (piles[3].getCount() == 13))
				notifyWon();
			else {
				if (autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung))
					autoMove();
				else {
					view.onMoveFinished();
					flung = false;
				}
			}
		}
	}

	private boolean playToFoundation(CardPile pile, Card card) {
		boolean success = false;
		// The card is already popped by the caller, so popFixed sees the pile without it. When
		// every remaining card is fixed, popFixed frees one, and the undo Move records that.
		for (int i = 0; i < 4; ++i) {
			CardPile target = piles[i];
			if (target.canAcceptCard(card)) {
				undoStack.push(new Move(pile.getIndex(), i, 1, false, pile.popFixed()));
				animator.start(card, target);
				success = true;
				break;
			}
		}
		return success;
	}

	@Override
	public final void onCardMove(final int event, CardPile pile, Card card) {
		if (initializing) {
			pile.addCard(card);
			return;
		}
		if (event == EVENT_FLING) {
			// flung is set before the play so onPileEvent can chain autoMove in FLING mode; it is
			// cleared if no foundation takes the card.
			flung = true;
			if (!playToFoundation(pile, card)) {
				pile.addCard(card);
				flung = false;
			}
		} else
			pile.addCard(card);
	}

	@Override
	public final void initGame(final Bundle state) {
		initializing = true;
		setGameType(BAKERSDOZEN);
		cardTotal = 52;
		pileCount = 17;
		piles = new CardPile[pileCount];
		for (int i = 0; i < 4; ++i)
			piles[i] = CardPile.createPile(CardPile.SEQ_SINK, i, this);
		for (int i = 0; i < 13; ++i) {
			piles[4 + i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, 4 + i, this);
			// setGroupSize also writes flipped, so markFlipped must follow it to leave flipped at
			// 1.
			piles[4 + i].setType(3);
			piles[4 + i].setMoveLimit(4);
			piles[4 + i].setPickup(1);
			piles[4 + i].setSinkLimit(4);
			piles[4 + i].setGrabMode(1);
			piles[4 + i].resetFlags();
			piles[4 + i].setGroupSize(2);
			piles[4 + i].setReleaseLimit(1);
			piles[4 + i].markFlipped();
		}
		// A saved state is used only if it describes 17 piles and 52 cards; otherwise thirteen
		// piles of four use the whole deck.
		if (state == null || state.getInt("cardAnchorCount") != 17 || state.getInt("cardCount") != 52) {
			deck = new Deck(1);
			for (int i = 0; i < 13; ++i) {
				for (int j = 0; j < 4; ++j)
					piles[4 + i].addCard(deck.draw());
			}
		} else {
			// state array
			int index = 0;
			int[] anchorcounts = state.getIntArray("anchorCardCount");
			int[] values = state.getIntArray("value");
			int[] suits = state.getIntArray("suit");
			// get card facings and values
			for (int i = 0; i < 17; i++) {
				// The value and suit arrays are read in one run across all piles, in pile order,
				// so index must not reset per pile.
				for (int j = 0; j < anchorcounts[i]; j++) {
					Card c = new Card(values[index], suits[index]);
					piles[i].addCard(c);
					index++;
				}
			}
		}
		initializing = false;
	}

	@Override
	public final boolean handleMove(final Selection selection) {
		boolean handled = false;
		// Multi-card selections go back whole; a single card returns to its source unless a
		// foundation accepts it.
		if (selection.getCount() == 1) {
			CardPile src = selection.getSource();
			Card c = selection.take(false)[0];
			// try foundation
			for (int i = 0; i < 4; ++i) {
				if (piles[i].canAcceptCard(c)) {
					flingCard(src, c);
					handled = true;
					break;
				}
			}
			if (!handled)
				src.addCard(c);
		} else
			selection.returnToSource();
		return handled;
	}
}
