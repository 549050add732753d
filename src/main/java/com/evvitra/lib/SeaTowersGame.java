/*
 * Implements a Freecell-style game on 18 piles: 0 to 3 are hold cells, 4 to 7 are the piles whose
 * 13-card counts win the game, and 8 to 17 are tableau columns. A new deal puts five cards in each
 * column and the last two in hold cells 1 and 2, unless a saved Bundle is restored instead.
 * Flings, taps and smart-move idles send single cards to the first of piles 4 to 7 that accepts
 * them through moveToFoundation, which starts the animation and pushes the undo Move. After a
 * stack add, onPileEvent checks for a win and otherwise may trigger auto-move.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class SeaTowersGame extends SolitaireGame {

	public SeaTowersGame() {
	}

	@Override
	public final String getName() {
		return "Freecell";
	}
	
	@Override
	public final void onIdle(int idleType) {
		if(!this.initializing){
			// Moves at most one top card from piles 8–17 per call. If a move starts, it returns
			// early without ending the move or clearing flung.
			if(idleType==EVENT_SMART_MOVE){
				for (int i = 0; i < 10; i++) {
					// The top card is popped only to test it; if no foundation accepts it, it is
					// put back and the column is unchanged.
					if(this.piles[8+i].getCount()>0){
						CardPile source = this.piles[8+i];
						Card c = source.popCard();
						boolean result = moveToFoundation(source, c);
						if(!result){
							source.addCard(c);
						}
						if(result) return;
					}
				}
				this.flung = false;
				view.onMoveFinished();
			}
		}
	}
	
	@Override
	public final void layoutCards(int w, int h) {
		// Ten gaps for ten columns, with half a gap at each edge; with w=1000 and a 90-pixel card,
		// the gap is (1000-900)/10 = 10 and column i starts at 5+100*i.
		int freeSpace = (w - Card.getCardWidth()*10)/10;
		int topSpace = view.getReservedHeight();
		
		for (int i = 0; i < 10; i++) {
			// Columns sit one card height plus 30 below the top row, and their length is capped to
			// the height left after that offset and the view's reserved height.
			this.piles[i+8].setOrigin(freeSpace/2 + (Card.getCardWidth() + freeSpace)*i, Card.getCardHeight()+30); 
			this.piles[i+8].setMaxLength(h - 30 - Card.getCardHeight() - topSpace);
		}

		// In the top row, piles 4 and 5 take columns 0 and 1, and piles 6 and 7 take columns 8 and
		// 9.
		this.piles[4].setOrigin(freeSpace/2 + (Card.getCardWidth() + freeSpace)*0, 10.0F);
		this.piles[5].setOrigin(freeSpace/2 + (Card.getCardWidth() + freeSpace)*1, 10.0F);
		this.piles[6].setOrigin(freeSpace/2 + (Card.getCardWidth() + freeSpace)*8, 10.0F);
		this.piles[7].setOrigin(freeSpace/2 + (Card.getCardWidth() + freeSpace)*9, 10.0F);
		
		for (int i = 0; i < 4; i++) {
			// Hold cells 0 to 3 fill the middle columns 3 to 6, e.g. x=305 for pile 0 in the
			// example above.
			this.piles[i].setOrigin(freeSpace/2 + (i+3)*(Card.getCardWidth() + freeSpace), 10.0F);
		}

		this.piles[4].anchorAtOrigin();

		this.piles[7].setHitRight(w);

		for (int i = 0; i < 10; i++) {
			this.piles[i+8].setLimitY(h);
		}
	}

	@Override
	public final void onPileEvent(int type, CardPile pile) {
		if(!initializing){
			if(type==SolitaireGame.EVENT_STACK_ADD){
				view.onMoveFinished();
				// Only drops onto piles 4 through 17 run the win check or auto-move.
				if(pile.getIndex()>=4 && pile.getIndex()<=17){
					// The game is won once each of piles 4 to 7 holds 13 cards.
					if (piles[4].getCount() == 13
							&& piles[5].getCount() == 13
							&& piles[6].getCount() == 13
							&& piles[7].getCount() == 13) {
						notifyWon();
					}
					else{
						if(autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung)){
							autoMove();
						} else {
							view.onMoveFinished();
							flung = false;
						}
					}
				}
			}
		}
	}

	@Override
	public final void onCardMove(int type, CardPile pile, Card card) {
		if(initializing){
			pile.addCard(card);
		}
		else {
			if(type==SolitaireGame.EVENT_FLING){
				flung = true;
				// flung is set before the attempt so the resulting stack add can auto-move in
				// FLING mode; if no foundation accepts the card, it returns to its pile and the
				// flag is cleared.
				boolean success = moveToFoundation(pile, card);
				if(!success){
					pile.addCard(card);
					flung = false;
				}
			} else {
				pile.addCard(card);
			}
		}
	}

	@Override
	public final void initGame(Bundle savedInstanceState) {
		this.initializing = true;
		this.setGameType(SolitaireGame.SEATOWERS);
		this.cardTotal = 52;
		
		this.pileCount = 18;
		this.piles = new CardPile[this.pileCount];
		for (int i = 0; i < 4; i++) {
			this.piles[i] = CardPile.createPile(CardPile.FREECELL_HOLD, i, this);
		}
		for (int i = 0; i < 4; i++) {
			this.piles[4+i] = CardPile.createPile(CardPile.SEQ_SINK_NO_GRAB, 4+i, this);
		}
		for (int i = 0; i < 10; i++) {
			this.piles[i+8] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i+8, this);			
			this.piles[i+8].setPickup(5);
			this.piles[i+8].setMoveLimit(4);
			this.piles[i+8].setReleaseLimit(5);
			this.piles[i+8].setDropMode(5);
			this.piles[i+8].setSinkLimit(3);
			this.piles[i+8].setGroupSize(3);
			this.piles[i+8].resetFlags();
			this.piles[i+8].setVisibleGroup(3);
		}
		
		// The saved state is restored only when it has 18 piles and 52 cards.
		if ((savedInstanceState != null)
				&& (savedInstanceState.getInt("cardAnchorCount") == 18)
				&& (savedInstanceState.getInt("cardCount") == 52)) {

			int[] loadedAnchorSizes = savedInstanceState
					.getIntArray("anchorCardCount");
			int[] loadedAnchorHiddenSizes = savedInstanceState
					.getIntArray("anchorHiddenCount");

			int[] loadedValues = savedInstanceState.getIntArray("value");
			int[] loadedSuits = savedInstanceState.getIntArray("suit");

			// Values and suits are read flat in pile order, with cardCounter advancing across all
			// 18 piles.
			int cardCounter = 0;
			for (int i = 0; i < 18; i++) {
				for (int j = 0; j < loadedAnchorSizes[i]; j++) {
					Card c = new Card(loadedValues[cardCounter],
							loadedSuits[cardCounter]);
					this.piles[i].addCard(c);
					cardCounter++;
				}
				this.piles[i].setFixedCount(loadedAnchorHiddenSizes[i]);
			}

			this.initializing = false;

		} else {
			this.deck = new Deck(1);
			// Fifty cards go five to each column; the remaining two start in hold cells 1 and 2,
			// which uses all 52.
			for (int i = 0; i < 10; i++) {
				for (int j = 0; j < 5; j++) {
					this.piles[i+8].addCard(this.deck.draw());		
				}	
			}
			piles[1].addCard(deck.draw());
			piles[2].addCard(deck.draw());
			this.initializing = false;
		}
	}

	@Override
	public final boolean handleMove(Selection selection) {
		if(selection.getCount()==1){
			CardPile source = selection.getSource();
			Card c = selection.take(false)[0];
			for (int i = 0; i < 4; i++) {
				if(this.piles[4+i].canAcceptCard(c)){
					flingCard(source, c);
					return true;
				}
			}
			source.addCard(c);
		} else {
			selection.returnToSource();
		}
		return false;
	}

	@Override
	public final int countEmptyPiles() {
		// Counts empty hold cells and empty columns, at most 14; piles 4 to 7 are left out.
		int count = 0;
		for (int i = 0; i < 4; i++) {
			if(this.piles[i].getCount()==0)count++;
		}
		for (int i = 0; i < 10; i++) {
			if(this.piles[i+8].getCount()==0)count++;
		}
		return count;
	}
	
	/**
	 * Expects the card to have been removed from source already. Picks the first of piles 4 to 7
	 * that accepts it, starts the animation to that pile and records a one-card Move from source.
	 * Returns false with nothing changed when no pile accepts it.
	 */
	private boolean moveToFoundation(CardPile source, Card card) {
		for (int i = 0; i < 4; i++) {
			if(this.piles[i+4].canAcceptCard(card)){
				this.animator.start(card, this.piles[i+4]);
				undoStack.push(new Move(source.getIndex(), i+4, 1, false, false));					
				return true;
			}
		}
		return false;
	}

}
