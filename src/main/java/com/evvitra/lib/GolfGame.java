/*
 * Runs a golf-style solitaire on nine piles: seven tableau piles (0–6) of five dealt cards each, a
 * stock at 7 holding the remaining 17 cards, and pile 8, where cards are played. Tableau cards go
 * to pile 8 one at a time, either by a fling in onCardMove or by a drop that handleMove hands to
 * flingCard. While the shared initializing flag is set, the pile and card callbacks pass cards
 * straight through as initGame deals or restores. After each stack add, onPileEvent checks for a
 * win, may auto-move, or finishes the move.
 */
package com.evvitra.lib;

import android.os.Bundle;

class GolfGame extends SolitaireGame {
	int variant = 0;

	public GolfGame(int mode) {
		super();
		variant = mode;
		// The game type is the mode offset by 20, so mode 1 gives type 21.
		setGameType(variant + 20);
	}

	@Override
	public String getName() {
		return "Golf Solitaire";
	}

	@Override
	public void onIdle(int event) {
		if (!initializing) {
			if (event == EVENT_SMART_MOVE) {
				flung = false;
				view.onMoveFinished();
			}
		}
	}

	@Override
  public void layoutCards(int width, int height) {
		int i;
		// The spare width is split into eight gaps around seven columns; for example, width 800
		// and card width 100 give a gap of 12.
		int gap = (width - Card.getCardWidth() * 7) / 8;
		for (i = 0; i < 7; i++) {
			piles[i].setMaxLength(Card.getCardHeight() * 2);
			piles[i].setOrigin(10 + gap / 2 + (Card.getCardWidth() + gap) * i, 10);
		}
		int offX = width / 2 - Card.getCardWidth() - Card.getCardWidth();
		int offY = height - 80 - Card.getCardHeight();
		piles[7].setOrigin(offX + Card.getCardWidth() - gap, offY);
		piles[8].setOrigin(offX + Card.getCardWidth() * 2 + gap / 2 - 6, offY);
		piles[0].anchorAtOrigin();
		piles[6].setHitRight(width);
		for (i = 0; i < 7; i++) 
			piles[i].setLimitY(height);
	}

	@Override
	public void onPileEvent(int event, CardPile pile) {
		if (initializing) {
			return;
		}
		if (event == EVENT_DEAL) {
			// With an empty stock the pile is only marked selectable; otherwise one card moves to
			// pile 8 and an undoable one-card move is recorded.
			if (piles[7].getCount() == 0) {
        piles[7].setSelectable(true);
			} else {
				piles[8].addCard(piles[7].popCard());
        undoStack.push(new Move(7, 8, 1, false, false));
				if (piles[7].getCount() == 0) {
          piles[7].setSelectable(true);
				}
			}
		}
		else if (event == EVENT_STACK_ADD) {
			// The game is won when all seven tableau piles are empty, even if the stock still
			// holds cards.
			if (piles[0].getCount() == 0 && piles[1].getCount() == 0 &&
          piles[2].getCount() == 0 && piles[3].getCount() == 0 && piles[4].getCount() == 0 &&
        piles[5].getCount() == 0 && piles[6].getCount() == 0) {
				notifyWon();
			}
			else if (autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung)) {
				autoMove();
			} else {
				view.onMoveFinished();
				flung = false;
			}
		}
	}

	@Override
	public void onCardMove(int event, CardPile pile, Card card) {
		if (initializing) {
			pile.addCard(card);
		} else {
			if (event == EVENT_FLING) {
				flung = true;
				boolean fling_success = false;
				if (piles[8].canAcceptCard(card)) {
					fling_success = true;
					// popFixed runs before the animation, and its result is stored in the Move for
					// undo.
					undoStack.push(new Move(pile.getIndex(), 8, 1, false, pile.popFixed()));
					animator.start(card, piles[8]);
				}
				if (!fling_success) {
					// restore to its original pile
					pile.addCard(card);
					// Clearing flung keeps a later stack-add event from treating the failed fling
					// as a reason to auto-move.
					flung = false;
				}
			} else {
				pile.addCard(card);
			}
		}
	}

	@Override
	public void initGame(Bundle saved) {
		initializing = true;
		cardTotal = 52;
		pileCount = 9;
		piles = new CardPile[pileCount];
		int i = 0;
		for (i = 0; i < 7; i++) {
			piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i, this);
			piles[i].setMoveLimit(1);
			piles[i].setSinkLimit(1);
			piles[i].setGrabMode(1);
			piles[i].resetFlags();
			piles[i].markFlipped();
			piles[i].setReleaseLimit(1);
			piles[i].setVisibleGroup(3);
      piles[i].setSelectable(true);
		}
		piles[7] = CardPile.createPile(CardPile.DEAL_FROM, 7, this);
		piles[8] = CardPile.createPile(CardPile.DEAL_TOGOLF, 8, this);

		// Saved state is used only when it records 9 piles and 52 cards. Cards are read with one
		// running index k, so the arrays must list cards pile by pile.
		if (saved != null && saved.getInt("cardAnchorCount") == 9 && saved.getInt("cardCount") == 52) {
			// restoring
			int[] anchorCardCount = saved.getIntArray("anchorCardCount");
			int[] anchorHiddenCount = saved.getIntArray("anchorHiddenCount");
			int[] cardValue = saved.getIntArray("value");
			int[] cardSuit = saved.getIntArray("suit");
			Card card = null;
			int k = 0;
			for (i = 0; i < 9; i++) {
				for (int j = 0; j < anchorCardCount[i]; j++) {
					card = new Card(cardValue[k], cardSuit[k]);
					piles[i].addCard(card);
					k++;
				}
				piles[i].setFixedCount(anchorHiddenCount[i]);
			}
			initializing = false;
			return;
		}
		
		deck = new Deck(1);
		for (i = 0; i < 7; i++) {
			for (int j = 0; j < 5; j++) {
				piles[i].addCard(deck.draw());
			}
			// The fixed count is the mode minus one, so mode 0 gives -1.
			piles[i].setFixedCount(variant - 1);
		}
		while (!deck.isEmpty()) {
			piles[7].addCard(deck.draw());
		}
		initializing = false;
	}

	@Override
	public boolean handleMove(Selection selection) {
		if (selection.getCount() == 1) {
			CardPile srcPile = selection.getSource();
			Card[] srcCard = selection.take(false);
			// The card goes back to its pile if it was dropped over that pile's own top or pile 8
			// rejects it; true is returned only after a fling.
			if (srcPile.hitTestTop(srcCard[0].getX(), srcCard[0].getY()) || !piles[8].canAcceptCard(srcCard[0])) {
				srcPile.addCard(srcCard[0]);
			} else {
				flingCard(srcPile, srcCard[0]);
				return true;
			}
		} else {
			selection.returnToSource();
		}
		return false;
	}

	@Override
	public boolean canAutoMove() {
		return true;
	}

	@Override
	public String getLabel() {
		int cards = piles[7].getCount();
		if (cards == 0)
			return "No cards left";
		else if (cards == 1)
			return "1 card left";
		else
			return cards + " cards left";
	}

	@Override
	public final int countEmptyPiles() {
		// Counts only tableau piles 0–6 and prints a line to standard output on every call.
		System.out.println("count free space......");
		int countEmpty = 0;
		for (int pIndex = 0; pIndex < 7; pIndex++) {
			if (piles[pIndex].getCount() == 0) {
				countEmpty++;
			}
		}
		return countEmpty;
	}

}
