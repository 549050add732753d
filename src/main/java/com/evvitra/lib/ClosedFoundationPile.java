package com.evvitra.lib;

import android.graphics.Canvas;

// foundation pile, built up by suit starting from aces
// this variation does not give its cards back
final class ClosedFoundationPile extends CardPile {
	
	// add the card and notify the game
	public final void addCard(Card c) {
		super.addCard(c);
		// Each add tells the game with event 2.
		game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
	}
	
	public final void draw(CardRenderer renderer, Canvas canvas) {
		
		// Set on every draw so an empty pile shows the ace marker.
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
	
	// closed foundation piles cannot give away their cards
	public final Card cardAt(float x, float y) {
		// With no card ever found here, nothing can be picked up from this pile.
		return null;
	}
	
	public final boolean canAccept(Selection stack, int pad) {
		
		Card selectedTop = stack.getFirstCard();
		float x = selectedTop.getX() + Card.getCardWidth() / 2;
		float y = selectedTop.getY() + Card.getCardHeight() / 2;
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		// Only single cards: an ace onto an empty pile, otherwise the same suit one value higher,
		// dropped over this pile.
		return hitTestOffset(x, y, pad) && stack.getCount() == 1 && ((topCard == null && selectedTop.getValue() == Card.ACE) || ((topCard != null && selectedTop.getSuit() == topCard.getSuit() && selectedTop.getValue() == topCard.getValue() + 1)));
	}
	
	public final boolean canAcceptCard(Card card) {
		
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		return ((topCard == null && card.getValue() == Card.ACE) || ((topCard != null && card.getSuit() == topCard.getSuit() && card.getValue() == topCard.getValue() + 1)));
	}
}
