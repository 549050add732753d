/*
 * Implements a fanned waste pile that draws only its top card and refuses picks. It accepts a card
 * one rank above or below its top card, and it tells the game after every added card.
 */
package com.evvitra.lib;

import android.graphics.Canvas;

final class GolfWastePile extends FannedPile {

	@Override
	public final void addCard(Card card)
	{
		super.addCard(card);
		// Every add raises EVENT_STACK_ADD, so the game can check for a win or continue moves.
		game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
	}

	@Override
	public final void draw(CardRenderer renderer, Canvas canvas)
	{
		if (cardCount == 0)
		{
			renderer.drawEmpty(canvas, originX, originY, selectable, "*");						
		}
		else
		{
			renderer.drawCard(canvas, cards[cardCount-1]);
		}
	}

	
	// non draw-able
	@Override
	public final Card cardAt(float x, float y)
	{
		// Returning null means no card can be picked up from this pile.
		return null;		
	}
	
	// accepts a card one rank above or below the top card, wrapping between king and ace
	@Override
	public final boolean canAcceptCard(Card card)
	{
		Card topCard = cardCount > 0 ? cards[cardCount - 1] : null;
		return (topCard != null && card != null && 
				(Math.abs(card.getValue() - topCard.getValue()) == 1 ||
				(topCard.getValue() == Card.KING && card.getValue() == Card.ACE) ||
				(card.getValue() == Card.KING && topCard.getValue() == Card.ACE)));		
	}
}
