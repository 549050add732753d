/*
 * Runs a one-deck game with four foundations (piles 0–3) and eight tableau piles (4–11). The deal
 * fills piles 4–7 with seven cards and piles 8–11 with six. Flings, taps and smart moves each send
 * one tableau card to the first accepting foundation through playToFoundation, which records an
 * undo Move and starts the animation. onPileEvent declares a win at four full foundations, or else
 * chains autoMove or ends the move. Scoring is off: setBaseScore ignores its input, getScore
 * returns 0, isScored reports false and getLabel is empty.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class CanisterGame extends SolitaireGame {
	public int variant = 0;

	public CanisterGame() {
	}

	@Override
	public final String getName() {
		return "YukonSolitaire";
	}

	@Override
	public final void onIdle(final int event) {
		if (initializing)
			return;
		if (event == EVENT_SMART_MOVE) {
			int i = 0;
			// The first successful play returns at once, so at most one card moves per smart move.
			// Reaching i == 8 means nothing was playable.
			for (; i < 8; ++i) {
				// try to play each pile's top card to a foundation
				if (piles[4 + i].getCount() > 0) {
					CardPile pile = piles[4 + i];
					Card c = pile.popCard();
					boolean played = playToFoundation(pile, c);
					if (!played)
						pile.addCard(c);
					if (played)
						return;
				}
			}
			if (i == 8) {
				flung = false;
				view.onMoveFinished();
			}
		}
	}

	@Override
	public final void layoutCards(final int width, final int height) {
		// offset of cards from bottom of screen
		final int bottom = Card.getCardHeight() + 130;
		// Eight columns and nine equal gaps. E.g. width 480 with 48 px cards gives gap 96 / 9 =
		// 10, and tableau column i starts at x = 10 + 58i.
		final int gap = (width - 8 * Card.getCardWidth()) / (8 + 1);
		final int h = height - bottom;
		// The first foundation starts 2 card widths plus a gap left of mid-screen. With those
		// numbers, foundations sit at x = 134, 192, 250 and 308.
		for (int i = 0; i < 4; ++i)
			piles[i].setOrigin(width / 2 - (2 * Card.getCardWidth() + gap) + (Card.getCardWidth() + gap) * i, 10);
		for (int i = 0; i < 8; ++i) {
			piles[4 + i].setOrigin(gap + (Card.getCardWidth() + gap) * i, Card.getCardHeight() + 20);
			piles[4 + i].setMaxLength(h);
		}
		piles[0].anchorAtOrigin();
		piles[3].setHitRight(width);
		piles[4].anchorAtOrigin();
		piles[11].setHitRight(width);
		for (int i = 0; i < 8; ++i)
			piles[4 + i].setLimitY(height);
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

	/**
	 * The caller has already popped card; popFixed tells the undo Move whether a fixed card was
	 * freed.
	 */
	private boolean playToFoundation(CardPile pile, Card card) {
		boolean success = false;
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
		setGameType(CANISTER);
		cardTotal = 52;
		pileCount = 12;
		piles = new CardPile[pileCount];
		for (int i = 0; i < 4; ++i)
			piles[i] = CardPile.createPile(CardPile.SEQ_SINK, i, this);
		for (int i = 0; i < 8; ++i) {
			piles[i + 4] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 4, this);
			// setGroupSize also sets flipped to 3.
			piles[i + 4].setType(2);
			piles[i + 4].setMoveLimit(4);
			piles[i + 4].setSinkLimit(3);
			piles[i + 4].resetFlags();
			piles[i + 4].setGroupSize(3);
			piles[i + 4].setReleaseLimit(3);
		}
		if (state == null || state.getInt("cardAnchorCount") != 12 || state.getInt("cardCount") != 52) {
			deck = new Deck(1);
			// 8 × 6 = 48 cards, then one more on each of piles 4–7, using all 52.
			for (int i = 0; i < 8; ++i) {
				for (int j = 0; j < 6; ++j)
					piles[i + 4].addCard(deck.draw());
			}
			for (int i = 0; i < 4; ++i)
				piles[i + 4].addCard(deck.draw());
			initializing = false;
			onIdle(EVENT_STACK_ADD);
		} else {
			// state array
			int index = 0;
			// Values and suits are read in one run across all twelve piles in pile order, so index
			// never resets.
			int[] anchorcounts = state.getIntArray("anchorCardCount");
			int[] anchorhidden = state.getIntArray("anchorHiddenCount");
			int[] values = state.getIntArray("value");
			int[] suits = state.getIntArray("suit");
			// get card facings and values
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < anchorcounts[i]; j++) {
					Card c = new Card(values[index], suits[index]);
					piles[i].addCard(c);
					index++;
				}
				// Fixed counts are restored per pile, after that pile's cards are added.
				piles[i].setFixedCount(anchorhidden[i]);
			}
			initializing = false;
		}
	}

	@Override
	public final boolean handleMove(final Selection selection) {
		boolean handled = false;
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

	/**
	 * Nothing to restore after a recycle is undone.
	 */
	@Override
	public final void onRecycleUndone() {
	}

	@Override
	public final boolean canAutoMove() {
		// Returns false here; BlackHoleGame returns true.
		return false;
	}

	@Override
	public final String getLabel() {
		return "";
	}

	@Override
	public final void setBaseScore(final int score) {
	}

	@Override
	public final int getScore() {
		return 0;
	}

	@Override
	public final boolean isScored() {
		return false;
	}

}
