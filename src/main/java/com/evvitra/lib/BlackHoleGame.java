/*
 * Sets up a one-foundation game: seventeen three-card tableau piles (0–16) feed a waste/foundation
 * pile at index 17. Cards move only by fling or single-card drop, and both paths test
 * piles[17].canAcceptCard. On a fresh deal the spade ace is diverted to the foundation.
 * onPileEvent declares the win at 52 foundation cards and otherwise chains autoMove, and getLabel
 * counts cards still outside the foundation.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class BlackHoleGame extends GolfGame {

	/**
	 * initGame reads this: 0 sets the BLACKHOLE type, 1 sets BLACKHOLE_HARD and fixes two cards
	 * per dealt pile.
	 */
	public int variant = 0;

	public BlackHoleGame(int variant) {
		super(variant);
		this.variant = variant;
	}

	@Override
	public final String getName() {
		return "Golf Solitaire";
	}

	@Override
	public final void onIdle(final int event) {
		if (initializing)
			return;
		if (event == EVENT_SMART_MOVE) {
			// No smart move exists here; the move is simply ended.
			flung = false;
			view.onMoveFinished();
		}
	}

	@Override
	public final void layoutCards(final int width, final int height) {
		// margin
		int pad = 10;
		// E.g. width 480 with 40 px cards gives gap (480 − 400) / 10 = 8. Top-row pile i then sits
		// at x = 94 + 48i, and the foundation at x = 238.
		int gap = (width - 10 * Card.getCardWidth()) / 10;
		// foundation pile
		piles[17].setOrigin(pad + 2 * Card.getCardWidth() + gap / 2 + 3 * (Card.getCardWidth() + gap),
							pad + Card.getCardHeight() + Card.getCardHeight() - Card.getCardHeight() / 3);
		// Piles 0–4 form the top row, piles 5–10 the second row, and piles 11–16 a third row
		// shifted half a column right.
		for (int i = 0; i < 5; i++)
			piles[i].setOrigin(pad + 3 * Card.getCardWidth() + gap / 2 + (Card.getCardWidth() + gap) * i, pad);
		for (int i = 0; i < 3; i++)
			piles[5 + i].setOrigin(pad + 2 * Card.getCardWidth() + gap / 2 + (Card.getCardWidth() + gap) * i, pad + Card.getCardHeight() + Card.getCardHeight()
																												/ 2);
		// i runs 4..6 so piles 8–10 skip column 3 of the second row, where the foundation sits a
		// little lower.
		for (int i = 4; i < 7; i++)
			piles[4 + i].setOrigin(pad + 2 * Card.getCardWidth() + gap / 2 + (Card.getCardWidth() + gap) * i, pad + Card.getCardHeight() + Card.getCardHeight()
																												/ 2);
		for (int i = 0; i < 6; i++)
			piles[11 + i].setOrigin(pad + 2 * Card.getCardWidth() + gap / 2 + Card.getCardWidth() / 2 + gap / 2 + (Card.getCardWidth() + gap) * i, pad
																																+ (Card.getCardHeight() + Card.getCardHeight() / 2)
																																* 2);
		for (int i = 0; i < 17; ++i)
			piles[i].setMaxLength(Card.getCardHeight() + Card.getCardHeight() / 3);
		for (int i = 0; i < 6; ++i)
			piles[11 + i].setLimitY(height);
	}

	@Override
	public final void onPileEvent(final int event, CardPile pile) {
		if (initializing)
			return;
		if (event == EVENT_STACK_ADD) {
			// check for a solution by seeing if every card is on the foundation
			if (piles[17].getCount() == 52)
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

	@Override
	public final void onCardMove(final int event, CardPile pile, Card card) {
		if (initializing) {
			pile.addCard(card);
			return;
		}
		if (event == EVENT_FLING) {
			flung = true;
			boolean success = false;
			final CardPile foundation = piles[17];
			if (foundation.canAcceptCard(card)) {
				success = true;
				// The Move is pushed before the animation starts, and popFixed reports whether a
				// fixed card was freed by this play.
				undoStack.push(new Move(pile.getIndex(), foundation.getIndex(), 1, false, pile.popFixed()));
				animator.start(card, foundation);
			}
			if (!success) {
				pile.addCard(card);
				flung = false;
			}
		} else
			pile.addCard(card);
	}

	@Override
	public final void initGame(final Bundle state) {
		initializing = true;
		if (variant == 0)
			setGameType(BLACKHOLE);
		if (variant == 1)
			setGameType(BLACKHOLE_HARD);
		cardTotal = 52;
		pileCount = 18;
		piles = new CardPile[pileCount];
		for (int i = 0; i < 17; ++i) {
			piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i, this);
			piles[i].setMoveLimit(1);
			piles[i].setSinkLimit(1);
			piles[i].setGrabMode(1);
			piles[i].resetFlags();
			piles[i].markFlipped();
			piles[i].setVisibleGroup(1);
			piles[i].setReleaseLimit(3);
			piles[i].setSelectable(true);
		}
		piles[17] = CardPile.createPile(CardPile.DEAL_TOGOLF, 17, this);
		if (state == null || state.getInt("cardAnchorCount") != 18 || state.getInt("cardCount") != 52) {
			deck = new Deck(1);
			for (int i = 0; i < 17; ++i) {
				for (int j = 0; j < 3; ++j) {
					final Card c = deck.draw();
					// When the spade ace turns up it goes to the foundation and a replacement card
					// is drawn, so the pile still gets three cards.
					if (c.getSuit() == Card.SPADES && c.getValue() == Card.ACE) {
						piles[17].addCard(c);
						piles[i].addCard(deck.draw());
					} else
						piles[i].addCard(c);
				}
				// variant 1 starts with two hidden cards per pile
				if (variant == 1) {
					// Two of each pile's three cards become fixed; popFixed frees one only once
					// every remaining card is fixed.
					piles[i].setFixedCount(2);
				}
			}
			// With a 52-card deck and the ace not yet dealt, 51 cards were drawn. The one left
			// must be the spade ace, so the foundation still starts with it.
			if (!deck.isEmpty())
				piles[17].addCard(deck.draw());
			initializing = false;
		} else {
			// card index
			int cardIndex = 0;
			int[] anchorcounts = state.getIntArray("anchorCardCount");
			int[] anchorhidden = state.getIntArray("anchorHiddenCount");
			int[] values = state.getIntArray("value");
			int[] suits = state.getIntArray("suit");
			// get card facings and values
			for (int i = 0; i < 18; i++) {
				for (int j = 0; j < anchorcounts[i]; j++) {
					Card c = new Card(values[cardIndex], suits[cardIndex]);
					piles[i].addCard(c);
					cardIndex++;
				}
				// Unlike the fresh deal, a restore also brings back each pile's fixed count.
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
			// The drop counts only if the card's position lies outside the source's top hit area
			// and the foundation accepts it; otherwise the card returns.
			if (!src.hitTestTop(c.getX(), c.getY()) && piles[17].canAcceptCard(c)) {
				flingCard(src, c);
				handled = true;
			} else
				src.addCard(c);
		} else
			selection.returnToSource();
		return handled;
	}

	@Override
	public final boolean canAutoMove() {
		return true;
	}

	@Override
	public final String getLabel() {
		// E.g. 51 foundation cards give "1 card left", and 52 give "No cards left".
		final int remaining = 52 - piles[17].getCount();
		if (remaining == 0)
			return "No cards left";
		if (remaining == 1)
			return "1 card left";
		return String.valueOf(remaining) + " cards left";
	}
}
