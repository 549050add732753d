package com.evvitra.lib;

// free cell pile, holds a single card
final class FreeCellPile extends CardPile {
	
	// add the card and notify the game
	public final void addCard(Card c) {
		super.addCard(c);
		game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
	}
	
	public final boolean canAccept(Selection stack, int pad) {
		Card selectedTop = stack.getFirstCard();
		// Hit-tests the centre of the dragged top card; only a single card onto an empty cell is
		// accepted.
		float x = selectedTop.getX() + Card.getCardWidth() / 2;
		float y = selectedTop.getY() + Card.getCardHeight() / 2;
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		
		return hitTestOffset(x, y, pad) && stack.getCount() == 1 && topCard == null;
	}
}
