/*
 * Sets up and plays a two-deck game with a stock in pile 0, a waste in pile 1, eight foundations
 * in piles 2 to 9 and eight columns in piles 10 to 17, each column dealt one card. The
 * constructor's ruleSet fixes both the game type and the variant. In variant 0, aces go straight
 * to the next free foundation during the deal; in variant 1 they stay in play. A deal event moves
 * one stock card to the waste and never recycles it. A stack-add event declares the win once all
 * eight foundations hold 13. redeals of -1 turns score counting off, and a fresh deal always sets
 * it, while isScored, canAutoMove and getLabel report the game as unscored in every case.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class RedAndBlackGame extends DealGameBase {
	
	/**
	 * Read only by getName.
	 */
	private boolean drawThree;
	/**
	 * A value of -1 means unscored; getName, getScore and onRecycleUndone test for it, and saved
	 * games restore it from rulesExtra.
	 */
	private int redeals;
	private int baseScore;
	private int variant = 0;
	
	public RedAndBlackGame(int ruleSet) {
		
		super(ruleSet);
		
		variant = ruleSet;
		
		if(variant == 0)
			setGameType(REDANDBLACK);
		
		if(variant == 1)
			setGameType(REDANDBLACK_HARD);
	}
	
	@Override
	public final String getName() {
		
		// With redeals at -1 a "Normal" name is chosen, otherwise a "Vegas" name; drawThree then
		// picks the 3 or 1 form.
		if(redeals == -1) return drawThree ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1";
		else return drawThree ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1";
	}

	@Override
	public final void initGame(Bundle gState) {
		
		initializing = true;
		cardTotal = 104;
		pileCount = 18;
		
		piles = new CardPile[pileCount];

		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this);
		
		piles[1].setVisibleCount(1);
		
		for(int i=0; i<8; i++) piles[i + 2] = CardPile.createPile(CardPile.SEQ_SINK_RB, i + 2, this);
		
		for(int i=0; i<8; i++) {
			
			piles[i + 10] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 10, this);
			piles[i + 10].setType(1);
			piles[i + 10].setMoveLimit(4);
			piles[i + 10].setSinkLimit(3);
			piles[i + 10].setGrabMode(2);
			piles[i + 10].resetFlags();
			piles[i + 10].setGroupSize(1);
			piles[i + 10].setVisibleGroup(3);
		}

		// As with the other games, the saved state is used only when the pile count and card total
		// match; otherwise a fresh deal follows.
		if (gState != null
				&& gState.getInt("cardAnchorCount") == pileCount
				&& gState.getInt("cardCount") == cardTotal) {
		
			int[] anchorCardCount = gState.getIntArray("anchorCardCount");
			int[] anchorHiddenCount = gState.getIntArray("anchorHiddenCount");
			int[] value = gState.getIntArray("value");
			int[] suit = gState.getIntArray("suit");
			
			redeals = gState.getInt("rulesExtra");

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
			
			if(redeals != -1) {
				baseScore = 0;
				// baseScore is zeroed first so that getScore returns only the card part. For
				// example, a saved score of 40 with 20 foundation cards gives 40 - 90 = -50.
				baseScore = gState.getInt("score") - getScore();
			}
	
			initializing = false;

		} else {
	
			deck = new Deck(2);
			
			// nextFoundation is the next free foundation, starting at pile 2.
			int nextFoundation = 2;

			// In variant 0, i-- makes the same column slot draw again after an ace goes to a
			// foundation. For example, draws of 5, A, 9 put the 5 in pile 10, the ace in pile 2,
			// and the 9 in pile 11.
			for(int i=0; i<8; i++) {
				
				Card card = deck.draw();
				
				if(card.getValue() == Card.ACE && variant == 0) {
					
					piles[nextFoundation].addCard(card);
					nextFoundation++;
					i--;
				}
				else piles[i + 10].addCard(card);
			}

			// Each remaining card goes to the stock, except that in variant 0 an ace still takes
			// the next free foundation.
			while(!deck.isEmpty()) {
			
				Card card = deck.draw();
				
				if(card != null) {
				
					if(card.getValue() == Card.ACE && variant == 0) {
						
						piles[nextFoundation].addCard(card);
						nextFoundation++;
					}
					else piles[0].addCard(card);
				}
			}
			
			// A fresh deal always starts unscored.
			redeals = -1;
			initializing = false;
		}
	}

	
	@Override
	public final void layoutCards(int width, int height) {
		
		int startX = 0;
		int startY = 10;
		
		// Space is set aside for eleven card widths and split into twelve margins. With a width of
		// 1200 and cards 100 wide, the margin is 8 and the columns start at x = 200 + 108 * i,
		// from 200 to 956.
		int spareWidth = width - (Card.getCardWidth() * 11);
		int fanHeight = height - (Card.getCardHeight() + 80);
		int margin = spareWidth / 12;
		
		for(int i=0; i<8; i++) {
			
			startX = (Card.getCardWidth() * 2) + (Card.getCardWidth() + margin) * i;
			// With a card height of 100, the columns start at y = 100 + 20 + 50 + 25 = 195.
			startY = Card.getCardHeight() + 20 + (Card.getCardHeight() / 2) + (Card.getCardHeight() / 4);
			piles[i + 10].setOrigin(startX, startY);
			piles[i + 10].setMaxLength(fanHeight);			
		}
		
		// The stock and the waste sit at the left of the top row, shifted half a card right of
		// their slots.
		startX = (margin + Card.getCardWidth() / 2) + (Card.getCardWidth() + margin) * 0;
		piles[0].setOrigin(startX, (Card.getCardHeight() / 2) + 10);
		startX = (margin + Card.getCardWidth() / 2) + (Card.getCardWidth() + margin) * 1;
		piles[1].setOrigin(startX, (Card.getCardHeight() / 2) + 10);

		for(int i=7; i>=0; i--) {
		
			// Foundation slots run from 3 to 10 in reverse order, so pile 2 takes slot 10, at x
			// 1080 in the example above.
			startX = (Card.getCardWidth() + margin) * (10 - i);
			piles[i + 2].setOrigin(startX, (Card.getCardHeight() / 2) + 10);
		}
		
		piles[0].anchorAtOrigin();
		
		piles[2].setHitRight(width);
		piles[10].anchorAtOrigin();
		piles[17].setHitRight(width);
		
		for(int i=0; i<8; i++) piles[i + 10].setLimitY(height);
	}
	
	@Override
	public final void onPileEvent(int flag, CardPile sender) {
		
		if(!initializing) {
		
			if(flag == EVENT_DEAL) {
			
				if(piles[0].getCount() == 0) {
			
					// An empty stock is just made selectable; the waste is never turned back into
					// the stock.
					piles[0].setSelectable(true);
					
				} else {
		
					piles[1].addCard(piles[0].popCard());
					
					if(piles[0].getCount() == 0) piles[0].setSelectable(true);
					
					// Every deal moves exactly one card.
					undoStack.push(new Move(0, 1, 1, true, false));
				}
	
			} else if(flag == EVENT_STACK_ADD) {
			
				//win state is all eight foundations having 13 cards
				if(piles[2].getCount() == 13 &&
						piles[3].getCount() == 13 &&
						piles[4].getCount() == 13 && 
						piles[5].getCount() == 13 &&
						piles[6].getCount() == 13 &&
						piles[7].getCount() == 13 && 
						piles[8].getCount() == 13 &&
						piles[9].getCount() == 13) {
	
					notifyWon();
	
				} else {
					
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
	public final void onCardMove(int flag, CardPile sender,	Card card) {
		
		if(initializing) sender.addCard(card);
		else {
			
			//fling this puppy to a foundation, yo!
			if(flag == EVENT_FLING) {
				
				flung = true;
				
				// As in the other games, flung is cleared again when no foundation takes the card.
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
	 * Tries foundations 2 to 9 in order and uses the first that accepts the card.
	 * sender.popFixed() runs as a Move argument before the animation starts; on false, the caller
	 * must put the card back.
	 */
	private boolean playToFoundation(CardPile sender, Card card) {
		
		boolean moved = false;
		
		for (int i = 0; i < 8; i++) {
	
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
			for(int i=0; i<8; i++) {
				
				if(piles[i + 2].canAcceptCard(card)) {
					
					flingCard(sender, card);
					return true;
				}
			}
			
			// return to previous position and let user interact
			sender.addCard(card);
									
		} else {
			
			//return to previous position and let user interact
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
			for(i=0; i<8; i++) {

				if(piles[i + 10].getCount() > 0) {

					CardPile sender = piles[i + 10];
					Card card =	sender.popCard();
					boolean moved = playToFoundation(sender, card);

					if(!moved) sender.addCard(card);                                           

					//already found a card to move - just do the one then wait
					if(moved) break;
				}
			}

			// i reaches 8 only when the scan found nothing to move, which ends the smart-move run.
			if(i == 8) {

				flung = false;
				view.onMoveFinished();						
			}
		}
	}

	@Override
	public final void setBaseScore(int newScore) {
		
		baseScore = newScore;
	}

	@Override
	public final boolean canAutoMove() {

		// Scoring is reported off whatever redeals holds, though getScore still works it out.
		return false;
	}

	@Override
	public final boolean isScored() {
		
		return false;
	}

	@Override
	public final String getLabel() {
		
		return "";
	}

	@Override
	public final int getScore() {
		
		int score = 0;
		
		// The score is baseScore - 10 plus 5 for each foundation card, and 0 whenever redeals is
		// -1.
		if(redeals != -1) {
			
			score = baseScore - 10;
			
			for(int i=0; i<8; i++) score += piles[i + 2].getCount() * 5;
		}
		
		return score;
	}

	@Override
	public final int getRedeals() {
		
		return redeals;
	}

	@Override
	public final void onRecycleUndone() {
		
		// Undoing a recycle gives back a redeal and makes the stock unselectable again, but only
		// when redeals is not -1.
		if(redeals != -1) {

			redeals++;
			piles[0].setSelectable(false);
		}
	}
}
