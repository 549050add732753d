/*
 * A pyramid row whose cards step left and down from its origin, and whose top card pairs with a
 * card when their values add up to 13, or to 14 in the two 14-point game types. Rows sit next to
 * each other in game.piles. A row's top is uncovered when the row is the last one (index 9, or 11
 * in TriPeaks) or when it holds more cards than the next row. fitsOn and canMoveStack apply this
 * test, and pairing, lifting and turning cards all depend on them. Cards below fixedCount are
 * drawn face down.
 */
package com.evvitra.lib;

import android.graphics.Canvas;

class PyramidPile extends CardPile {
	
	protected boolean isFanned;
	protected float stepOffset;
	protected int availableHeight;
	
	protected static final int HIDDEN_SPACING = 7;
	protected static final int SMALL_SPACING = 7;
	
	int hiddenCount;
	int faceUpCount;
	int spacing;
	int fullWidth;
	int spareWidth;
	
	public PyramidPile() {
	
		super();
		
		fullWidth = availableHeight;
		
		faceUpCount = fixedCount;
		hiddenCount = cardCount - faceUpCount;
		
		//share the space left after the fixed cards among the others
		spareWidth = fullWidth - (SMALL_SPACING * faceUpCount) - Card.getCardHeight();
		spacing = spareWidth / (hiddenCount - 1);
		
		isFanned = false;
		
		availableHeight -= Card.getCardHeight();
		
		stepOffset = getLayoutStep();
	}
	
	@Override
	public final void draw(CardRenderer renderer, Canvas canvas) {
		
		if(cardCount != 0) {

			for(int i=0; i<cardCount; i++) {
								
				if(i < fixedCount)
					renderer.drawFaceDown(canvas, cards[i]);
				else
					renderer.drawCard(canvas, cards[i]);
			}
		}
	}
	
	@Override
	public final boolean canAccept(Selection selection, int pad) {
		
		int targetVal = 13;
		
		if(SolitaireGame.PYRAMID_14 == game.getGameType() || game.getGameType() == SolitaireGame.PYRAMID_14_EASY) targetVal = 14;
		
		Card selectedCard = selection.getFirstCard();
		
		// The centre of the dragged card is the point that is hit-tested against this pile.
		float checkX = selectedCard.getX() + (Card.getCardWidth() / 2);
		float checkY = selectedCard.getY() + (Card.getCardHeight() / 2);
		
		// Only pyramid rows pair up (KingPile asks them); TriPeaks plays onto the waste only.
		Card topCard = cardCount > 0 && game instanceof PyramidGame ? cards[cardCount - 1] : null;
		
		boolean canMove = false;
		
		if(topCard != null) {
			
			if(hitTestOffset(checkX, checkY, pad)) {
					
				if(fitsOn(selectedCard.getDepth())) {
					
					int checkVal = selectedCard.getValue();
					
					// For example, a queen (12) dropped on an ace (1) makes 13.
					if(topCard.getValue() + checkVal == targetVal) canMove = true;
				}
			}
		}
		
		return canMove;
	}
	
	@Override
	protected void updateCard(int index) {
		
		final int width = Card.getCardWidth();
		
		// each card steps left and down from the pile's origin
		float x = originX - (width / 3 * 2 * index);
		// With a card 90 wide and 90 high, index 2 sits at originX - 120 and originY + 60, because
		// width / 3 * 2 is 60 per step.
		float y = originY + (Card.getCardHeight() / 3 * index);
		
		cards[index].setPosition(x, y);
	}
	
	@Override
	public Card cardAt(float x, float y) {

		Card card = null;
		
		if (cardCount > 0 && hitTestTop(x, y)) {
			
			// A covered top card is not lifted, and null is returned.
			if(canMoveStack()) card = popCard();
		}
				
		return card;
	}
	
	@Override
	public boolean canAcceptCard(Card card) {
		
		int targetVal = 13;
		
		if(SolitaireGame.PYRAMID_14 == game.getGameType() || game.getGameType() == SolitaireGame.PYRAMID_14_EASY) targetVal = 14;
		
		// Unlike canAccept, there is no hit test here and no check on the game type.
		Card baseCard = cardCount > 0 ? cards[cardCount - 1] : null;
		boolean canMove = false;
		
		if(baseCard != null) {
			
			if(fitsOn(card.getDepth())) {
				
				int checkVal = card.getValue();
				
				if(baseCard.getValue() + checkVal == targetVal) {
					
					canMove = true;
				}
			}
		}
		
		return canMove;
	}
	
	@Override
	public final boolean onTap(float x, float y) {

		return false;
	}
	
	public final boolean fitsOn(int sourceIndex) {
		
		int lastRow = game.getGameType() == SolitaireGame.TRIPEAKS || game.getGameType() == SolitaireGame.TRIPEAKS_EASY ? 11 : 9;
		int myIndex = getIndex();
		
		boolean fitsOn = false;
		
		if(myIndex == lastRow) fitsOn = true;
		else {
			
			// toExceed starts at the next row's count. One is added back when the card under test
			// comes from that next row (3 + depth is one more than this row's index), because that
			// card has already left it. For example, row 5 holds 3 cards and row 6 held 3 but the
			// dragged card left it with 2: toExceed becomes 3, 3 > 3 is false, and row 5 stays
			// covered.
			int toExceed = game.piles[myIndex + 1].cardCount;
			
			int pyramidDiff = (3 + sourceIndex)- myIndex;
			
			if(pyramidDiff == 1) toExceed++;
			
			fitsOn = cardCount > toExceed;
		}
		
		return fitsOn;
	}
	
	public boolean canMoveStack() {
		
		int lastRow = game.getGameType() == SolitaireGame.TRIPEAKS || game.getGameType() == SolitaireGame.TRIPEAKS_EASY ? 11 : 9;
		int myIndex = getIndex();
		
		boolean canMove = false;
		
		if(myIndex == lastRow) canMove = true;
		else {
			
			// For example, a row of 5 over a next row of 4 is uncovered.
			canMove = cardCount > game.piles[myIndex + 1].cardCount;
		}
		
		return canMove;
	}
	
	@Override
	public boolean popFixed() {
		
		boolean turned = false;
		
		// A card turns only when every remaining card is face down and the top is uncovered, and
		// fixedCount drops by one, so only the top card turns up.
		if(canMoveStack() && cardCount > 0 && fixedCount > 0 && fixedCount == cardCount) {
			
			fixedCount--;
			turned = true;
		}
		
		return turned;
	}
	
	@Override
	public final Card[] popRun() {
		
		// Only the top card lifts, and only when canMoveStack allows it, as in cardAt.
		int movableCount = canMoveStack() ? 1 : 0;
		
		// The result holds either one card or none.
		Card[] hiddenStack = new Card[movableCount];
		
		for(int i=movableCount - 1; i>=0; i--) hiddenStack[i] = popCard();
		
		return hiddenStack;
	}
}
