package com.evvitra.lib;

import android.os.Bundle;

// Simple Simon solitaire
final class SimpleSimonGame extends SolitaireGame {
	
	public final boolean handleMove(Selection stack) {
		boolean result = false;
		
		if (stack.getCount() == 1) {
		
			CardPile pile = stack.getSource();
			// The card is tried on piles 0 to 9 in order; with no taker it goes back to its own
			// pile.
			Card card = stack.take(false)[0];
			result = true;
			for (int i = 0; i < 10; ++i) {
				if (piles[i].canAcceptCard(card)) {
					flingCard(pile, card);
					return result;
				}
				
			}
			
			pile.addCard(card);
		}
		else
			stack.returnToSource();
		
		result = false;
		return result;
	}
	
	// on event 4, leave fling mode and redraw
	public final void onIdle(int eventType) {
	
		if (!initializing && eventType == EVENT_SMART_MOVE) {
			flung = false;
			view.onMoveFinished();
		}
		
		return;
	}
	
	// no auto-moves in this game
	public final boolean canAutoMove() { return false; }
	
	public final String getLabel() { return ""; }
	
	// set the position of the tableau cards
	public final void layoutCards(int maxWidth, int maxHeight) {
	
		// Ten columns share the spare width as eleven equal gaps: width 800 and card width 70
		// leave 100, so gap is 9 and pile i sits at 9 + 79 * i.
		int useWidth = maxWidth - Card.getCardWidth() * 10;
		int h = maxHeight - 120;
		int gap = useWidth / 11;
		
		for (int i = 0; i < 10; ++i) {
			piles[i].setOrigin(gap + i * (Card.getCardWidth() + gap), 20);
			piles[i].setMaxLength(h);
		}
		
		piles[0].anchorAtOrigin();
		// Hit areas: pile 9 reaches the right edge, and every pile reaches down to h.
		piles[9].setHitRight(maxWidth);
		
		for (int i = 0; i < 10; ++i) {
			piles[i].setLimitY(h);
		}
		
	}
	
	public final int getScore() { return 0; }
	
	public final boolean isScored() { return false; }
	
	// check for a win on event 2, otherwise auto-move or redraw
	public final void onPileEvent(int eventType, CardPile pile) {
		
		if (!initializing) {
		
			if (eventType == EVENT_STACK_ADD)
				onPause();
			else {
				// Auto-move on every event in ALWAYS mode, or in FLING mode only right after a
				// fling.
				if (autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung) ) {
					autoMove();
				}
				else {
					view.onMoveFinished();
					flung = false;
				}
			}
			
		}
	}
	
	public final void onRecycleUndone() {}
	
	public final String getName() { return "Simple Simon"; }
	
	public final void initGame(Bundle savedInstanceState) {
		
		// While set, dealt cards go straight to their pile and pile events are ignored.
		initializing = true;
		setGameType(SIMPLE_SIMON);
		
		cardTotal = 52;
		pileCount = 10;
		piles = new CardPile[pileCount];
		
		for (int i = 0; i < 10; ++i) {
		
			piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i, this);
			
			piles[i].setType(1);
			piles[i].setMoveLimit(4);
			piles[i].setSinkLimit(3);
			piles[i].setGrabMode(1);
			piles[i].setDropMode(5);
			piles[i].resetFlags();
			
			piles[i].setGroupSize(3);
			piles[i].setVisibleGroup(3);
		}
		
		// restore from a saved state if available
		if (savedInstanceState != null &&
			savedInstanceState.getInt("cardAnchorCount") == 10 &&
			savedInstanceState.getInt("cardCount") == 52) {
		
			int[] anchorCards = savedInstanceState.getIntArray("anchorCardCount");
			int[] values = savedInstanceState.getIntArray("value");
			int[] suits = savedInstanceState.getIntArray("suit");
			int index = 0;
			
			for (int i = 0; i < 10; ++i) {
				for (int j = 0; j < anchorCards[i]; ++j) {
					Card c = new Card(values[index], suits[index]);
					piles[i].addCard(c);
					++index;
				}
			}
			
			initializing = false;
			return;
		}
		else {
			deck = new Deck(1);
			// Piles 0 to 2 get 8 cards each and piles 3 to 9 get 7 down to 1, using all 52.
			int count = 8;
			for (int i = 0; i < 3; ++i) {
				for (int n = 0; n < count; ++n) {
					piles[i].addCard(deck.draw());
				}
			}
			
			count = 7;
			for (int i = 0; i < 7; ++i) {
				for (int n = count - i; n > 0; --n) {
					piles[i + 3].addCard(deck.draw());
				}
			}
		}
		
		initializing = false;
		onIdle(EVENT_STACK_ADD);
	}
	
	// while dealing, the card goes straight to its pile; on event 3 it moves to the first pile that accepts it
	public final void onCardMove(int eventType, CardPile source, Card card) {
	
		// being dealt
		if (initializing) {
			source.addCard(card);
			return;
		}
		
		if (eventType == EVENT_FLING) {
			boolean moved = false;
			flung = true;
			
			for (int i = 0; i < 10; ++i) {
			
				if (piles[i].canAcceptCard(card)) {
					// The undo entry is pushed before the card moves.
					undoStack.push(new Move(source.getIndex(), i, 1, false, source.popFixed()));
					animator.start(card, piles[i]);
					moved = true;
					break;
				}
			}
			
			// put it back if there's no destination stack
			if (!moved) {
				source.addCard(card);
				flung = false;
			}
			
			return;
		}
		
		source.addCard(card);
	}
	
	// report a win once four complete descending suit runs are counted
	public final void onPause() {
		// A 13-card pile counts when all 13 of its cards sit at value 13 - x and match the first
		// card's suit, each pile counted on its own; four such piles win.
		int completeRuns = 0;
		
		for (int i = 0; i < 10; ++i) {
			int rankMatches = 0;
			int suitMatches = 0;
			if (piles[i].getCount() == 13) {
				for (int x = 0; x < 13; ++x){
					int value = piles[i].cards[x].getValue();
					if (value - (13-x) == 0)
						rankMatches++;
					
					if (piles[i].cards[0].getSuit() == piles[i].cards[x].getSuit() )
						suitMatches++;
					
					if (rankMatches == 13 && suitMatches == 13) {
						completeRuns++;
						rankMatches = 0;
						suitMatches = 0;
					}
				}
			}
		}
		
		if (completeRuns == 4)
			notifyWon();
	}
}
