/*
 * Sets up and plays a one-deck game with a stock in pile 0, a waste in pile 1, four foundations in
 * piles 2 to 5 and seven columns in piles 6 to 12. initGame either rebuilds every pile from a
 * saved Bundle or deals four cards to each column and the rest to the stock, keeping initializing
 * true while the piles fill. Play then runs through pile events: a deal event moves stock cards to
 * the waste or recycles the waste, and a stack-add event checks for a win or carries on
 * auto-moving. Flings and idle smart moves both send a card through playToFoundation, which pushes
 * an undo Move before starting the animation.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class AustralianGame extends SolitaireGame {

	/**
	 * Zero stops the waste from being recycled; a positive value is counted down once per recycle,
	 * and a negative one lets recycling go on without limit.
	 */
	private int redeals;
	/**
	 * Chooses three cards per deal when true, one when false.
	 */
	private boolean drawThree;
	
	@Override
	public final void initGame(Bundle savedState) {
		
		// While this is true, onPileEvent ignores events and onCardMove just puts cards back, so
		// filling the piles below triggers no play.
		initializing = true;
		
		setGameType(AUSTRALIAN);
		cardTotal = 52;
		pileCount = 13;
		piles = new CardPile[pileCount];
		
		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this); //deck
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this); //deal pile
		piles[1].setVisibleCount(1);
		
		for(int i=0; i<4; i++) piles[i + 2] = CardPile.createPile(CardPile.SEQ_SINK, i + 2, this); //foundations

		for(int i=0; i<7; i++) {
			
			piles[i + 6] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 6, this);
			piles[i + 6].setType(2);
			piles[i + 6].setGrabMode(5);
			piles[i + 6].setMoveLimit(4);
			piles[i + 6].setSinkLimit(1);
			piles[i + 6].setDropMode(1);
			piles[i + 6].resetFlags();
			piles[i + 6].setGroupSize(3);
			piles[i + 6].setVisibleGroup(3);
		}

		// The saved state is used only when its pile count and card total match this layout; any
		// other Bundle falls through to a fresh deal.
		if (savedState != null
				&& savedState.getInt("cardAnchorCount") == pileCount
				&& savedState.getInt("cardCount") == cardTotal) {
		
			int[] anchorCardCount = savedState
					.getIntArray("anchorCardCount");
			int[] anchorHiddenCount = savedState
					.getIntArray("anchorHiddenCount");
			int[] value = savedState.getIntArray("value");
			int[] suit = savedState.getIntArray("suit");

			// valueIndex walks the flat value and suit arrays in pile order: with counts 3 and 2,
			// pile 0 takes entries 0 to 2 and pile 1 takes entries 3 and 4.
			int valueIndex = 0;

			for (int i = 0; i < pileCount; i++) {
				for (int j = 0; j < anchorCardCount[i]; j++) {
					Card newCard = new Card(value[valueIndex],
							suit[valueIndex]);
					piles[i].addCard(newCard);
					valueIndex++;
				}

				piles[i].setFixedCount(anchorHiddenCount[i]);
			}
			
			initializing = false;
			
		} else {
	
			deck = new Deck(1);
	
			// Seven columns of four take 28 cards, which leaves 24 for the stock.
			for(int i=0; i<7; i++) {
				
				for(int j=0; j<4; j++) {
	
					Card card = deck.draw();
					piles[i + 6].addCard(card);
				}
			}

			while(!deck.isEmpty()) {
	
				Card card = deck.draw();
				piles[0].addCard(card);
			}
			initializing = false;
		}		
	}
	
	@Override
	public final void layoutCards(int width, int height) {
		
		int startX = 0;
		int startY = 10;
		
		int spareWidth = width - (Card.getCardWidth() * 7);
		int fanHeight = height - (Card.getCardHeight() + 80);
		// With width 800 and card width 100, spareWidth is 100 and margin 12, so the columns sit at 12,
		// 124, ... 684.
		int margin = spareWidth / 8;
		
		for(int i=0; i<7; i++) {
			startX = margin + (Card.getCardWidth() + margin) * i;
			startY = Card.getCardHeight() + 20;
			piles[i + 6].setOrigin(startX, startY);
			// fanHeight is the height left under one card row, less 80, and is passed to each column.
			piles[i + 6].setMaxLength(fanHeight);			
		}

		// Foundations fill the four rightmost column slots, and the order is reversed: i = 3 puts
		// pile 5 in slot 3, and i = 0 puts pile 2 in slot 6 (x 684 in the example above).
		for(int i=3; i>=0; i--) {
		
			startX = margin + (Card.getCardWidth() + margin) * (6 - i);
			piles[i + 2].setOrigin(startX, 10);
		}
		
		// The stock and the waste take slots 0 and 1 of the top row.
		for(int i=0; i<2; i++) {
			startX = margin + (Card.getCardWidth() + margin) * i;
			piles[i].setOrigin(startX, 10);
		}
		
		piles[0].anchorAtOrigin();
		
		// Piles 2 and 12 are the rightmost in their rows, so their hit areas run to the screen
		// edge.
		piles[2].setHitRight(width);
		piles[6].anchorAtOrigin();
		piles[12].setHitRight(width);
		
		for(int i=0; i<7; i++) piles[i + 6].setLimitY(height);
	}

	@Override
	public final void onPileEvent(int flag, CardPile sender) {
		
		if(!initializing) {
		
			if (flag == EVENT_DEAL) {
				
				if (piles[0].getCount() == 0) {
					
					if (redeals != 0) {
						
						boolean redealUsed = false;
						
						if (redeals > 0) {
							
							redeals--;
							redealUsed = true;
						}
						
						int moveCount = 0;
						
						// Popping the waste one card at a time reverses it back into the stock: a
						// waste dealt A, B, C (C on top) is popped as C, B, A, so A ends on top of
						// the stock again.
						while (piles[1].getCount() > 0) {
		
							piles[0].addCard(piles[1].popCard());
							
							moveCount++;
						}
						
						//if we're still here, we must be dealing over - redeal the deck
						undoStack.push(new Move(1, 0, moveCount, false, redealUsed, Move.RECYCLE));
						view.onStockRecycled();
						
						// The return skips the deal branch, so a recycle deals nothing by itself.
						return;
						
					} else {
		
						piles[0].setSelectable(true);
					}
					
				} else {
		
					int moveCount = 0;
					// The loop stops taking cards once the stock runs out, so moveCount can fall
					// short of max: with two cards left and drawThree set, it is 2.
					int max = drawThree ? 3 : 1;
	
					for(int i=0; i<max; i++) {
	
						if(piles[0].getCount() > 0) {
	
							piles[1].addCard(piles[0].popCard());
							moveCount++;
						}
					}
					
					// if the take pile's count is now zero,
					// and there are no redeals,
					// enable the take pile
					if(redeals == 0) {
						
						if(piles[0].getCount() == 0) {
			
							piles[0].setSelectable(true);
						}
					}
					
					// The Move records moveCount so that an undo takes back exactly the cards this
					// deal moved.
					undoStack.push(new Move(0, 1, moveCount, true, false));

				}	
	
			} else if (flag == EVENT_STACK_ADD) {
			
				// win state for Klondike is all four foundations having 13 cards
				if (piles[2].getCount() == 13
						&& piles[3].getCount() == 13
						&& piles[4].getCount() == 13
						&& piles[5].getCount() == 13)
					notifyWon();
				else {
					
					// Auto-moving goes on when the mode is ALWAYS, or FLING after a fling;
					// otherwise the move ends and flung is cleared.
					if(autoMoveMode == AutoMoveMode.ALWAYS
							|| (autoMoveMode == AutoMoveMode.FLING && flung)) {
						
						autoMove();
					} else {
						view.onMoveFinished();
						flung = false;						
					}
				}
			}
		}
	}

	@Override
	public final void onCardMove(int flag, CardPile sender, Card card) {
		
		if(initializing) sender.addCard(card);
		else {
		
			if(flag == EVENT_FLING) {
				
				// flung is set before playToFoundation so that the stack-add event that follows
				// continues auto-moving in FLING mode; it is cleared again when no foundation
				// takes the card.
				flung = true;
				
				if(!playToFoundation(sender, card)) {
					
					sender.addCard(card);
					flung = false;
				}
	
			} else {
				
				//return to previous position and let user interact
				sender.addCard(card);
			}
		}
	}
	
	/**
	 * Tries foundations 2 to 5 in order and uses the first that accepts the card.
	 * sender.popFixed() runs as a Move argument, before the animation starts. On false the card
	 * stays with the caller, which must put it back.
	 */
	private boolean playToFoundation(CardPile sender, Card card) {
		
		boolean moved = false;
		
		for (int i = 0; i < 4; i++) {
	
			if (piles[i + 2].canAcceptCard(card)) {
	
				//push undo move onto stack
				undoStack.push(new Move(sender.getIndex(), i + 2, 1, false, sender.popFixed()));
				animator.start(card, piles[i + 2]);
				moved = true;
				break;
			}
		}
		
		return moved;
	}
	
	@Override
	public final boolean handleMove(Selection selectedCards) {
		
		if(selectedCards.getCount() == 1) {
		
			CardPile sender = selectedCards.getSource();
			Card card = selectedCards.take(false)[0];
				
			//try moving directly to foundations
			for(int i=0; i<4; i++) {
				
				if(piles[i + 2].canAcceptCard(card)) {
					
					flingCard(sender, card);
					return true;
				}
			}
			
			sender.addCard(card);
									
		} else {

			// Selections of more than one card are never sent to a foundation.
			selectedCards.returnToSource();
		}
		
		return false;
	}

	@Override
	public final void onIdle(int flags) {
		
		//check to see if there are any cards that can be auto-filed
		//if there are, auto-file them!
		if(!initializing && flags == EVENT_SMART_MOVE) {

			int i;
			
			// Columns are scanned from left to right, and at most one card moves on each idle
			// call.
			for(i=0; i<7; i++) {

				if(piles[i + 6].getCount() > 0) {

					CardPile sender = piles[i + 6];

					Card card =	sender.popCard();
					boolean moved = playToFoundation(sender, card);

					if(!moved) sender.addCard(card);                                           

					//already found a card to move - just do the one then wait
					if(moved) break;
				}
			}

			// i reaches 7 only when the scan found nothing to move, which ends the smart-move run.
			if(i == 7) {

				flung = false;
				view.onMoveFinished();
			}
		}
	}

}
