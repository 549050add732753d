package com.evvitra.lib;

import android.os.Bundle;

/**
 * Pyramid deal. Pile 0 is the deck, pile 1 the deal pile and pile 2 the foundation row. Piles 3 to
 * 9 are pyramid rows, where row i starts with 7 - i cards.
 */
final class PyramidGame extends SolitaireGame {

	private int redeals;
	private int lastScore;
	private int baseScore;
	private String scoreText = "$0";

	public PyramidGame(int maxPiles) {
		
		this.maxPiles = maxPiles;
	}
	
	@Override
	public final String getName() {
		
		return "Pyramid Solitaire";
	}
	
	@Override
	public final void initGame(Bundle savedState) {
		
		initializing = true;
		
		// The folding of 2 and 3 must stay after the 0 and 1 checks. Otherwise 2 would become 0
		// and then also pick type 6.
		if (maxPiles == 0) setGameType(PYRAMID_EASY);
		if (maxPiles == 1) setGameType(PYRAMID);
		if(maxPiles == 2) {
			setGameType(PYRAMID_14_EASY);
			// From here on, 2 plays like 0 and 3 like 1, for example at the setFixedCount step of
			// the deal.
			maxPiles = 0;
		}
		if(maxPiles == 3) {
			setGameType(PYRAMID_14);
			maxPiles = 1;			
		}
		
		cardTotal = 52;
		pileCount = 10;
		piles = new CardPile[pileCount];
		
		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this); //deck
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this); //deal pile
		piles[2] = CardPile.createPile(CardPile.PYRAMID_SINK, 2, this); //foundation row
		
		for(int i=0; i<7; i++) {
			piles[i + 3] = CardPile.createPile(CardPile.PYRAMID, i + 3, this);
			piles[i + 3].setMoveLimit(1);
			piles[i + 3].resetFlags();
			piles[i + 3].markFlipped();
			piles[i + 3].setReleaseLimit(1);
			piles[i + 3].setVisibleGroup(3);
		}
			
		// A save whose pile or card count doesn't match this layout is ignored, and a fresh hand
		// is dealt.
		if (savedState != null
				&& savedState.getInt("cardAnchorCount") == pileCount
				&& savedState.getInt("cardCount") == cardTotal) {
		
			int[] anchorCardCount = savedState
					.getIntArray("anchorCardCount");
			int[] anchorHiddenCount = savedState
					.getIntArray("anchorHiddenCount");
			int[] value = savedState.getIntArray("value");
			int[] suit = savedState.getIntArray("suit");

			// A redeals value of -1 means scoring is off; getLabel and getScore test for
			// it.
			redeals = savedState.getInt("rulesExtra");

			int valueIndex = 0;

			// The value and suit arrays are flattened in pile order. Their length must be at least
			// the sum of anchorCardCount.
			for (int i = 0; i < pileCount; i++) {
				for (int j = 0; j < anchorCardCount[i]; j++) {
					Card newCard = new Card(value[valueIndex],
							suit[valueIndex]);
					// a row card gets its row, as the deal gives it
					if(i > 2) newCard.setDepth(i - 3);
					piles[i].addCard(newCard);
					valueIndex++;
				}
				piles[i].setFixedCount(anchorHiddenCount[i]);
			}
			
			if(redeals != -1) {
				baseScore = 0;
				// baseScore is zeroed first so that getScore returns only the card part. For
				// example, a saved score of 20 with 12 counted cards gives 20 - 8 = 12, so the
				// next getScore gives back 20.
				baseScore = savedState.getInt("score") - getScore();
			}
			
			initializing = false;
	
		} else {
	
			deck = new Deck(1);
	
			for(int i=0; i<7; i++) {
				
				// The rows get 7, 6, ... 1 cards, 28 in all. The other 24 go to the deck.
				for(int j=0; j<7 - i; j++) {
					Card card = deck.draw();
					card.setDepth(i);
					piles[i + 3].addCard(card);
					// 7 - (7 - j) equals j, so after the last card pile i + 3 has 6 - i fixed
					// cards, all but its top one.
					if(maxPiles == 1) piles[i + 3].setFixedCount((7 - (7 - j)));
					
				}
			}
			
			while(!deck.isEmpty()) {
				Card card = deck.draw();
				card.setDepth(0);
				piles[0].addCard(card);
			}
			
			// A fresh deal starts with scoring off.
			redeals = -1;
			initializing = false;
		}
	}

	@Override
	public final void layoutCards(int width, int height) {
		
		final int offset = 10;
		int startX = 0;
		int startY = offset;
		
		// The leftover width is split into 8 gaps around 7 cards. With width 800 and card width
		// 100, margin is 12.
		final int margin = (width - Card.getCardWidth() * 7) / 8;
		
		for(int i=0; i<2; i++) {
			startX = margin + (margin / 2 + Card.getCardWidth()) * i;
			piles[i].setOrigin(startX, startY);
		}
				
		// With those numbers the foundation row sits at x 676.
		startX = width - Card.getCardWidth() - margin * 2;
		piles[2].setOrigin(startX, startY);
				
		//layout pyramid
		int xStep = Card.getCardWidth() / 3;
		int yStep = Card.getCardHeight() / 3;
		
		startX = width / 2 - Card.getCardWidth() / 2;
		startY = Card.getCardHeight() / 4 + offset;
		
		// Each row moves right by cardWidth - xStep, and each card steps left by the same amount
		// in updateCard. With card width 90 both are 60, which gives the staggered pyramid.
		for(int i=0; i<7; i++) {
			piles[i+3].setOrigin(startX + (xStep + Card.getCardWidth()) * i, startY);
			startY += yStep;
			startX -= xStep * 2;			
		}
		
		piles[0].anchorAtOrigin();
		
		piles[2].setHitRight(width);
		piles[9].setHitRight(width);
		
		for(int i=0; i<7; i++)
			piles[i+3].setLimitY(height);
		
	}
	
	@Override
	public final void onPileEvent(int event, CardPile sender) {
		
		if(!initializing) {
		
			if (event == EVENT_DEAL) {
				
				if (piles[0].getCount() == 0) {
					
					// Only a positive redeals is counted down; -1 allows unlimited recycling. At 0
					// the empty deck becomes selectable instead.
					if (redeals != 0) {
						
						boolean redealUsed = false;
						
						if (redeals > 0) {
							
							redeals--;
							redealUsed = true;
						}
						
						int moveCount = 0;
						
						// Popping the deal pile back reverses it, so cards come off the deck again
						// in their first order.
						while (piles[1].getCount() > 0) {
		
							piles[0].addCard(piles[1].popCard());
							
							moveCount++;
						}
						
						//if we're still here, we must be dealing over - redeal the mother
						undoStack.push(new Move(1, 0, moveCount, false, redealUsed, Move.RECYCLE));
						view.onStockRecycled();
						
						return;
						
					} else {
		
						piles[0].setSelectable(true);
					}
					
				} else {
		
					int moveCount = 0;
	
					// This loop runs once, so each tap turns one card. moveCount is 1 because the
					// deck is not empty in this branch.
					for(int i=0; i<=0; i++) {
	
						if(piles[0].getCount() > 0) {
	
							piles[1].addCard(piles[0].popCard());
							moveCount++;
						}
					}
					
					//finally, if the take pile's count is now zero,
					//and there are no redeals,
					//enable the take pile
					if(redeals == 0) {
						
						if(piles[0].getCount() == 0) {
			
							piles[0].setSelectable(true);
						}
					}
					
					undoStack.push(new Move(0, 1, moveCount, true, false));
				}	
	
			} else if (event == EVENT_STACK_ADD) {
				
				// a row top that the card gone from the row to its right uncovered turns up
				for(int i=3; i<10; i++)
					if(piles[i].popFixed()) undoStack.push(new Move(i, i, 0, false, true));
				
				//win state for pyramid is an empty first pyramid pile
				if(piles[3].getCount() == 0) notifyWon();
				else {
					
					// The auto-move chain goes on only in ALWAYS mode, or in FLING mode after a
					// fling. Otherwise flung is cleared.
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
	public final void onCardMove(int event, CardPile sender, Card card) {
		
		// While dealing or restoring, a moved card goes straight back to its sender.
		if(initializing) sender.addCard(card);
		else {
		
			if(event == EVENT_FLING) {
				
				// flung stays true only when the play succeeds, so onPileEvent keeps the auto-move
				// chain going.
				flung = true;
				
				if(!playPair(sender, card)) {
					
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
	 * The card always animates to the foundation row, piles[2], after its partner went there at
	 * once; each has its own Move, so undo takes two presses. popFixed runs here, as a Move argument.
	 */
	private boolean playPair(CardPile sender, Card card) {
	
		boolean moved = false;
		CardPile partner = partnerOf(sender, card);
			
		if(partner != null) {
			
			((KingPile) piles[2]).takePartner(partner);
			//push move onto undo stack
			undoStack.push(new Move(sender.getIndex(), 2, 1, false, sender.popFixed()));
			animator.start(card, piles[2]);
			moved = true;
		}
	
		return moved;
	}
	
	// The pile whose top pairs with the card: an uncovered row top other than the card's own row,
	// or else the waste top; null when there is none.
	private CardPile partnerOf(CardPile sender, Card card) {
		
		for(int i=0; i<7; i++)
			if(piles[i + 3] != sender && piles[i + 3].canAcceptCard(card)) return piles[i + 3];
		
		CardPile waste = piles[1];
		int targetVal = PYRAMID_14 == getGameType() || getGameType() == PYRAMID_14_EASY ? 14 : 13;
		
		if(waste != sender && waste.getCount() > 0
				&& waste.getCards()[waste.getCount() - 1].getValue() + card.getValue() == targetVal) return waste;
		
		return null;
	}
	
	@Override
	public final boolean handleMove(Selection selectedCards) {
		
		if(selectedCards.getCount() == 1) {
		
			CardPile sender = selectedCards.getSource();
			// take removes the card, so every path that doesn't fling it must put it back.
			Card card = selectedCards.take(false)[0];
				
			//try pairing it with a row or the waste
			if(partnerOf(sender, card) != null) {
				
				flingCard(sender, card);
				return true;
			}
			
			sender.addCard(card);
									
		} else {
			
			selectedCards.returnToSource();
		}
		
		return false;
	}

	@Override
	public final int getScore() {
		
		int score = 0;
		
		if(redeals != -1) {
			
			// There is a buy-in of 52, plus 5 for each card on piles 2 to 5. For example, a base
			// of 0 and 12 such cards score 8.
			score = baseScore - 52;
			
			for(int i=0; i<4; i++) score += piles[i + 2].getCount() * 5;
		}
		
		return score;
	}
	
	@Override
	public final void setBaseScore(int newScore) {
	
		baseScore = newScore;
	}
	
	@Override
	public final void onRecycleUndone() {
		
		if(isScored()) {

			redeals++;
			piles[0].setSelectable(false);
		}
	}
	
	@Override
	public final boolean canAutoMove() {
	
		return isScored();
	}
	
	@Override
	public final boolean isScored() {
		
		return redeals != -1;
	}
	
	@Override
	public final int getRedeals() {
		
		return redeals;
	}
	
	@Override
	public final String getLabel() {
		
		if(redeals != -1) {
			
			int score = getScore();
			
			// scoreText is rebuilt only when the score differs from lastScore. A score of -7 shows
			// as "-$7".
			if(score != lastScore) {
				
				lastScore = score;
				
				if(score < 0) {
					
					score *= -1;
					
					scoreText = "-$" + score;
					
				} else scoreText = "$" + score;			
			}
			
			return scoreText;
		}
		
		return "";
	}

	@Override
	public final void onIdle(int event) {
		
		//check to see if there are any cards that can be auto-filed
		//if there are, auto-file them!
		if(!initializing && event == EVENT_SMART_MOVE) {

			int i;
			
			// i is kept after the loop. If it reaches 7, no pile gave a playable card and the
			// chain stops.
			for(i=0; i<7; i++) {

				// only an uncovered top card is played
				if(piles[i + 3].getCount() > 0 && ((PyramidPile) piles[i + 3]).canMoveStack()) {

					CardPile sender = piles[i + 3];

					// The top card is popped only to test it, and goes back if it can't be played.
					Card card =	sender.popCard();
					boolean moved = playPair(sender, card);

					if(!moved) sender.addCard(card);                                           

					//already found a card to move - just do the one then wait
					if(moved) break;
				}
			}

			if(i == 7) {

				flung = false;
				view.onMoveFinished();
			}
		}
	}

}
