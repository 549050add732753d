package com.evvitra.lib;

import android.graphics.Canvas;

// pile built up one value at a time, alternating between clubs/spades and diamonds/hearts
final class AlternatingSuitPile extends CardPile {

	// add the card and send the stack add event
	public final void addCard(Card c) {
		super.addCard(c);
		// Each add tells the game with event 2.
		game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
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
	public final boolean canAccept(Selection stack, int pad) {
		Card selectedTop = stack.getFirstCard();
		float x = selectedTop.getX() + Card.getCardWidth() / 2;
		float y = selectedTop.getY() + Card.getCardHeight() / 2;
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		
		boolean otherGroup = false;
		if (topCard != null) {
			// Clubs and spades form one group and diamonds and hearts the other; the new card must
			// come from the group the top card is not in.
			otherGroup |= ((selectedTop.getSuit() == Card.CLUBS || selectedTop.getSuit() == Card.SPADES) && (topCard.getSuit() == Card.DIAMONDS || topCard.getSuit() == Card.HEARTS));
			otherGroup |= ((selectedTop.getSuit() == Card.DIAMONDS || selectedTop.getSuit() == Card.HEARTS) && (topCard.getSuit() == Card.CLUBS || topCard.getSuit() == Card.SPADES));
		}
		
		// Needs a top card, so a dragged card never starts an empty pile; only canAcceptCard
		// places an ace there.
		return hitTestOffset(x, y, pad) && stack.getCount() == 1 && (topCard != null && selectedTop.getValue() == (topCard.getValue() + 1) && otherGroup);
	}
	
	// see if we can accept the card
	public final boolean canAcceptCard(Card card) {
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		boolean otherGroup = false;
		
		boolean result = false;
		if (topCard == null) {
			// An empty pile accepts only an ace.
			if (card.getValue() == Card.ACE)
				result = true;
		}
		else {
			if (card.getValue() == (topCard.getValue() + 1)) {
				otherGroup |= ((card.getSuit() == Card.CLUBS || card.getSuit() == Card.SPADES) && (topCard.getSuit() == Card.DIAMONDS || topCard.getSuit() == Card.HEARTS));
				otherGroup |= ((card.getSuit() == Card.DIAMONDS || card.getSuit() == Card.HEARTS) && (topCard.getSuit() == Card.CLUBS || topCard.getSuit() == Card.SPADES));
				if (otherGroup)
					result = true;
			}
		}
		
		return result;
	}
}
