package com.evvitra.lib;

import android.graphics.Canvas;

// pile built up one value at a time, alternating between suits 0/2 and suits 1/3
final class AlternatingSuitPile extends CardPile {

	// add the card and send the stack add event
	public final void addCard(Card c) {
		super.addCard(c);
		// Each add tells the game with event 2.
		game.dropOnPile(2, this);
	}
	
	// draw the marker and cards if any
	public final void draw(CardRenderer renderer, Canvas canvas) {
		
		marker = "A";
		
		if (cardCount == 0)
			renderer.drawEmpty(canvas, originX, originY, selectable, marker);
		else {
		
			for (int i = 0; i < cardCount; ++i) {
			
				if (i < fixedCount)
					renderer.drawFaceDown(canvas, cards[i]);
				else
					renderer.drawCard(canvas, cards[i]);
			}
		}
	}
	
	// the dropped card must be one higher than the top card and from the other suit group
	public final boolean canAccept(Selection stack, int mode) {
		Card selectedTop = stack.getFirstCard();
		float x = selectedTop.getX() + Card.getCardWidth() / 2;
		float y = selectedTop.getY() + Card.getCardHeight() / 2;
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		
		boolean resSuit = false;
		if (topCard != null) {
			// Suits 0 and 2 form one group and 1 and 3 the other; the new card must come from the
			// group the top card is not in.
			resSuit |= ((selectedTop.getSuit() == 0 || selectedTop.getSuit() == 2) && (topCard.getSuit() == 1 || topCard.getSuit() == 3));
			resSuit |= ((selectedTop.getSuit() == 1 || selectedTop.getSuit() == 3) && (topCard.getSuit() == 0 || topCard.getSuit() == 2));
		}
		
		// Needs a top card, so a dragged card never starts an empty pile; only canAcceptCard
		// places an ace there.
		return hitTestOffset(x, y, mode) && stack.getCount() == 1 && (topCard != null && selectedTop.getValue() == (topCard.getValue() + 1) && resSuit);
	}
	
	// see if we can accept the card
	public final boolean canAcceptCard(Card card) {
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		boolean resSuit = false;
		
		boolean result = false;
		if (topCard == null) {
			// An empty pile accepts only an ace.
			if (card.getValue() == 1)
				result = true;
		}
		else {
			if (card.getValue() == (topCard.getValue() + 1)) {
				resSuit |= ((card.getSuit() == 0 || card.getSuit() == 2) && (topCard.getSuit() == 1 || topCard.getSuit() == 3));
				resSuit |= ((card.getSuit() == 1 || card.getSuit() == 3) && (topCard.getSuit() == 0 || topCard.getSuit() == 2));
				if (resSuit)
					result = true;
			}
		}
		
		return result;
	}
}
