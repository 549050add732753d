package com.evvitra.lib;

// FreeCell column: built down in alternate colours; runs move as far as the game's empty piles allow
final class FreecellStackPile extends FanPile {

	/**
	 * Takes a card one lower and of the other colour than the top card, or on an empty column any
	 * card or run no longer than the empty piles allow, dropped over this pile.
	 */
	@Override
	public final boolean canAccept(Selection stack, int pad) {
		Card first = stack.getFirstCard();
		float x = first.getX() + Card.getCardWidth() / 2;
		float y = first.getY() + Card.getCardHeight() / 2;
		if (!hitTestOffset(x, y, pad))
			return false;
		// This empty column is one of the empty piles counted, and is not needed as a stop-over.
		if (cardCount == 0)
			return stack.getCount() <= game.countEmptyPiles();
		Card top = cards[cardCount - 1];
		return (first.getSuit() & 1) != (top.getSuit() & 1) && first.getValue() == top.getValue() - 1;
	}

	/** Returns the size of the top run in alternate colours, capped at the empty piles + 1. */
	@Override
	public final int getRunLength() {
		int count = cardCount > fixedCount ? 1 : 0;
		int cap = game.countEmptyPiles() + 1;
		for (int i = cardCount - 2; i >= fixedCount && count < cap; --i, ++count) {
			if ((cards[i].getSuit() & 1) == (cards[i + 1].getSuit() & 1) || cards[i].getValue() != cards[i + 1].getValue() + 1)
				break;
		}
		return count;
	}

	/** Pops the movable run and returns it bottom card first. */
	@Override
	public final Card[] popRun() {
		int c = getRunLength();
		Card[] run = new Card[c];
		for (int r = c - 1; r >= 0; r--)
			run[r] = popCard();
		return run;
	}
}
