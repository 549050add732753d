package com.evvitra.lib;

/**
 * Column of most variants (type 8), ruled by its fields:
 * type = what an empty pile takes (0, 1 any card or run, 2 a King, 3 nothing, 4 the Gaps slot rule);
 * grabMode = the build onto the top card and dropMode = the build inside a lifted run (one rank
 * lower: 1 any suit, 5 same suit, 0 and 2 the other colour);
 * moveLimit = 4 build down, 2 up or down, 1 take nothing, 5 a slot that takes one card when empty;
 * sinkLimit = what lifts: 1 every face-up card, 3 the top run, 4 and 5 the top card.
 */
final class GenericAnchorPile extends FanPile {

	/** Adds the card, then raises pile event 2 on the game. */
	@Override
	public final void addCard(Card card) {
		super.addCard(card);
		game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
	}

	/** Takes the selection if it is dropped over this pile and fits the pile's rule. */
	@Override
	public final boolean canAccept(Selection selection, int pad) {
		Card card = selection.getFirstCard();
		float cx = card.getX() + Card.getCardWidth() / 2;
		float cy = card.getY() + Card.getCardHeight() / 2;
		return hitTestOffset(cx, cy, pad) && accepts(card, selection.getCount());
	}

	/**
	 * The same rule for a flung card. Slots take no flung card: Monte Carlo's fling and auto-move
	 * loops try every slot, the one the card was just popped from included.
	 */
	@Override
	public final boolean canAcceptCard(Card card) {
		return moveLimit != 5 && accepts(card, 1);
	}

	/** Pops the top card if it is hit and face up. */
	@Override
	public final Card cardAt(float x, float y) {
		return getRunLength() > 0 ? super.cardAt(x, y) : null;
	}

	/** Returns the number of top cards that can be lifted. */
	@Override
	public final int getRunLength() {
		int n = getMovableCount();
		if (n < 1)
			return 0;
		// Golf and Black Hole columns (moveLimit 1) give up only their top card.
		if (sinkLimit == 1 && moveLimit != 1)
			return n;
		int c = 1;
		// releaseLimit 5 (Sea Towers): no longer a run than the game's empty cells and columns carry
		while (sinkLimit == 3 && c < n && (releaseLimit != 5 || c <= game.countEmptyPiles())
				&& fits(cards[cardCount - c - 1], cards[cardCount - c], dropMode))
			c++;
		return c;
	}

	/** Pops the liftable cards and returns them, the deepest first. */
	@Override
	public final Card[] popRun() {
		Card[] run = new Card[getRunLength()];
		for (int r = run.length - 1; r >= 0; r--)
			run[r] = popCard();
		return run;
	}

	// the rule for a card (the first of count) put on this pile
	private boolean accepts(Card card, int count) {
		if (moveLimit == 1 || (moveLimit == 5 && (cardCount > 0 || count > 1)))
			return false;
		if (cardCount > 0)
			return fits(cards[cardCount - 1], card, grabMode);
		switch (type) {
		case 2:
			return card.getValue() == Card.KING;
		case 3:
			return false;
		case 4:
			// Gaps: a 2 in the first column, else the card one above the left slot's, same suit
			if (getIndex() % 13 == 0)
				return card.getValue() == 2;
			CardPile left = game.piles[getIndex() - 1];
			return left.getCount() > 0 && fits(card, left.getCards()[left.getCount() - 1], grabMode);
		default:
			// releaseLimit 5 (Sea Towers): no longer a run than the empty cells and columns, this one counted
			return releaseLimit != 5 || count <= game.countEmptyPiles();
		}
	}

	// whether card may lie on top: one rank lower (or higher with moveLimit 2), suit as mode says
	private boolean fits(Card top, Card card, int mode) {
		int step = top.getValue() - card.getValue();
		if (step != 1 && (moveLimit != 2 || step != -1))
			return false;
		if (mode == 1)
			return true;
		if (mode == 5)
			return card.getSuit() == top.getSuit();
		return (card.getSuit() & 1) != (top.getSuit() & 1);
	}
}
