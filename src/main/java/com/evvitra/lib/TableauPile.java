package com.evvitra.lib;

/**
 * Tableau pile that keeps a number of its cards fixed.
 */
final class TableauPile extends PyramidPile {
	/**
	 * Sets the number of fixed cards in this pile.
	 *
	 * @param fixedCount
	 * the fixed count
	 */
	@Override
	public final void setFixedCount(int fixedCount) {
		this.fixedCount = fixedCount;
	}

	/**
	 * Takes the top card if it lies under the given point and may be moved.
	 *
	 * @param x
	 * the x
	 * @param y
	 * the y
	 * @return the card, or null
	 */
	@Override
	public final Card cardAt(float x, float y) {
		if (this.cardCount > 0 && hitTestTop(x, y) && canMoveStack()) {
			return (popCard());
		}
		return (null);
	}

	/**
	 * Checks the card against the top card of pile 1.
	 * 
	 * @return boolean
	 */
	@Override
	public final boolean canAcceptCard(Card card) {
		// Pile 1's top card is read in place; an empty pile 1 gives 0.
		CardPile discard = game.piles[1];
		int discardValue = discard.getCount() > 0 ? discard.getCards()[discard.getCount() - 1].getValue() : 0;
		
		if (discardValue <= 0) {
			return false;
		}
		if (fitsOn(card.getDepth())) {
			return false;
		}
		if (Math.abs(card.getValue() - discardValue) != 1) {
			return false;
		}
		return true;
	}

	/**
	 * Positions the card at the given index within the pile.
	 * @param index
	 *            index of the card
	 */
	@Override
	protected final void updateCard(final int index) {
		// Integer division: with card height 150 and width 100, each card shifts 150/100*2 + 100/2
		// = 52 px left; heights under 100 add nothing.
		final int stepX = (Card.getCardHeight() / 100 * 2) + (Card.getCardWidth() / 2);
		// Cards fan out to the left and downwards
		final float x = originX - (stepX * index);
		// Each card drops a third of the card height, so with height 150 card 3 sits 150 px below
		// the origin.
		final float y = this.originY + (Card.getCardHeight() / 3) * index;

		this.cards[index].setPosition(x, y);
	}
	
	@Override
	public final boolean popFixed() {
		if (canMoveStack()) {
			if (this.cardCount > 0) {
				if (this.fixedCount > 0) {
					// A fixed card is released only when every card left in the pile is fixed; the
					// fixed count then drops by one.
					if (this.fixedCount == this.cardCount) {
						fixedCount--;
						return (true);
					}
				}
			}
		}
		return (false);
	}

	/**
	 * Checks whether the top card of this pile may be moved.
	 *
	 * @return true, if successful
	 */
	@Override
	public final boolean canMoveStack() {
		boolean canMove = true;
		
		final int pIndex = getIndex(); // Index of this pile.
		// .. Pile 11 can always be moved:
		if (pIndex == 11) {
			return (true);
		}
		
		switch (pIndex) {
		case 4:
		case 7:
		case 11:
		if (cardCount != 2 && game.piles[pIndex + 1].getCount() == 4) {
			canMove = false;
		}
		break;
		default:
			// The top card is movable only while this pile holds more cards than the pile after
			// it.
			int nextCount = game.piles[pIndex + 1].cardCount;
			if (this.cardCount <= nextCount) {
				canMove = false;
			}
		}
		return (canMove);
	}
}
