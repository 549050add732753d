package com.evvitra.lib;

import android.os.Bundle;

class GolfGame extends SolitaireGame {
	int variant = 0;

	public GolfGame(int mode) {
		super();
		variant = mode;
		// Game types for this game are offset by 20 from the variant.
		setGameType(variant + 20);
	}

	@Override
	public String getName() {
		return "Golf Solitaire";
	}

	@Override
	public void onIdle(int a_reason) {
		if (!initializing) {
			if (a_reason == 4) {
				flung = false;
				view.onMoveFinished();
			}
		}
	}

	@Override
  public void layoutCards(int width, int height) {
		int i;
		// Seven card widths leave eight equal gaps; width 800 with card width 100 gives
		// (800-700)/8 = 12.
		int hOverlap = (width - Card.getCardWidth() * 7) / 8;
		for (i = 0; i < 7; i++) {
			piles[i].onMove(Card.getCardHeight() * 2);
			piles[i].setOrigin(10 + hOverlap / 2 + (Card.getCardWidth() + hOverlap) * i, 10);
		}
		int offX = width / 2 - Card.getCardWidth() - Card.getCardWidth();
		// Stock and waste sit 80 px above the bottom edge.
		int offY = height - 80 - Card.getCardHeight();
		piles[7].setOrigin(offX + Card.getCardWidth() - hOverlap, offY);
		piles[8].setOrigin(offX + Card.getCardWidth() * 2 + hOverlap / 2 - 6, offY);
		piles[0].anchorAtOrigin();
		piles[6].setFixedY((float) width);
		for (i = 0; i < 7; i++) 
			piles[i].setLimitY((float) height);
	}

	@Override
	public void onPileEvent(int a_eventType, CardPile a_pile) {
		if (initializing) {
			return;
		}
		// Event 1 deals one stock card onto the waste and records it as an undoable move; an empty
		// stock is made selectable.
		if (a_eventType == 1) {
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
		else if (a_eventType == 2) {
			// The game is won once the seven tableau piles are empty, even if the stock still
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
	public void onCardMove(int a_eventType, CardPile a_pile, Card a_card) {
		if (initializing) {
			// While dealing or restoring, cards go straight onto the pile without moves or undo
			// entries.
			a_pile.addCard(a_card);
		} else {
			if (a_eventType == 3) {
				flung = true;
				boolean fling_success = false;
				if (piles[8].canAcceptCard(a_card)) {
					fling_success = true;
					// popFixed runs while the Move is built, so undo can tell whether a fixed card
					// was released.
					Move m = new Move(a_pile.getIndex(), 8, 1, false, a_pile.popFixed());
					undoStack.push(m);
					moveListener.start(a_card, piles[8]);
				}
				if (!fling_success) {
					// restore to its original pile
					a_pile.addCard(a_card);
					// Cleared so the next pile event does not treat this as a fling.
					flung = false;
				}
			} else {
				a_pile.addCard(a_card);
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
			piles[i] = CardPile.createPile(8, i, this);
			piles[i].setMoveLimit(1);
			piles[i].setSinkLimit(1);
			piles[i].setGrabMode(1);
			piles[i].resetFlags();
			piles[i].markFlipped();
			piles[i].setReleaseLimit(1);
			piles[i].setVisibleGroup(3);
      piles[i].setSelectable(true);
		}
		piles[7] = CardPile.createPile(3, 7, this);
		piles[8] = CardPile.createPile(9, 8, this);

		// A save is restored only if it has 9 piles and 52 cards; otherwise a new deal is made.
		if (saved != null && saved.getInt("cardAnchorCount") == 9 && saved.getInt("cardCount") == 52) {
			// restoring
			int[] anchorCardCount = saved.getIntArray("anchorCardCount");
			int[] anchorHiddenCount = saved.getIntArray("anchorHiddenCount");
			int[] cardValue = saved.getIntArray("value");
			int[] cardSuit = saved.getIntArray("suit");
			Card card = null;
			int k = 0;
			for (i = 0; i < 9; i++) {
				// Card values and suits are stored in pile order, so k runs on across all piles.
				for (int j = 0; j < anchorCardCount[i]; j++) {
					card = new Card(cardValue[k], cardSuit[k]);
					piles[i].addCard(card);
					k++;
				}
				// Set after the pile's cards are added.
				piles[i].setFixedCount(anchorHiddenCount[i]);
			}
			initializing = false;
			return;
		}
		
		deck = new Deck(1);
		for (i = 0; i < 7; i++) {
			// Seven piles of five take 35 cards; the other 17 form the stock.
			for (int j = 0; j < 5; j++) {
				piles[i].addCard(deck.draw());
			}
			// Variant 3, for example, leaves two fixed cards in each pile.
			int tcount = variant - 1;
			piles[i].setFixedCount(tcount);
		}
		while (!deck.isEmpty()) {
			piles[7].addCard(deck.draw());
		}
		initializing = false;
	}

	@Override
	public boolean handleMove(Selection a_sel) {
		boolean a_dom = true;
		if (a_sel.getCount() == 1) {
			CardPile srcPile = a_sel.getSource();
			Card[] srcCard = a_sel.take(false);
			// The card goes back if it was dropped on its own pile's top or the waste refuses it.
			if (srcPile.hitTestTop(srcCard[0].getX(), srcCard[0].getY()) || !piles[8].canAcceptCard(srcCard[0])) {
				srcPile.addCard(srcCard[0]);
			} else {
				flingCard(srcPile, srcCard[0]);
				return a_dom;
			}
		} else {
			// Selections of more than one card are never moved.
			a_sel.returnToSource();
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
