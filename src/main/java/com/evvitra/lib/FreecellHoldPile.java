package com.evvitra.lib;

// free cell: holds a single card, and tells the game of each card added
final class FreecellHoldPile extends CardPile {

	/** Adds the card and raises pile event 2 on the game. */
	@Override
	public final void addCard(Card c) {
		super.addCard(c);
		game.dropOnPile(2, this);
	}

	/** Takes one card dropped over this cell while it is empty. */
	@Override
	public final boolean canAccept(Selection stack, int mode) {
		Card first = stack.getFirstCard();
		float x = first.getX() + Card.getCardWidth() / 2;
		float y = first.getY() + Card.getCardHeight() / 2;
		return hitTestOffset(x, y, mode) && stack.getCount() == 1 && cardCount == 0;
	}
}
