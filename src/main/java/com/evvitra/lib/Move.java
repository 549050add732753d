package com.evvitra.lib;

/**
 * One undo record: count cards went from the pile at index from to the pile at index to.
 * MoveController.undo reverses it; kind tells which constructor form made it.
 */
final class Move {
	/** Kind of the five-argument form: a plain move. */
	static final byte PLAIN = -1;
	/** Kind 0 of the six-argument form: the waste turned back into the stock. */
	static final byte RECYCLE = 0;
	/** Kind of the four-argument form: a deal from the stock. */
	static final byte DEAL = -2;

	final int from, to, count;
	// the cards went one at a time, so their order was reversed (a deal: one pile took them all)
	final boolean oneAtATime;
	// popFixed turned up a card on the source (a recycle: a counted redeal was used)
	final boolean turnedUp;
	final byte kind;

	/** A move of count cards, one at a time or as a block; turnedUp: a hidden card on from was turned up. */
	Move(int from, int to, int count, boolean oneAtATime, boolean turnedUp) {
		this(from, to, count, oneAtATime, turnedUp, PLAIN);
	}

	/** A move of the given kind; kind 0 is a recycle of the waste, with turnedUp = a redeal was used. */
	Move(int from, int to, int count, boolean oneAtATime, boolean turnedUp, byte kind) {
		this.from = from;
		this.to = to;
		this.count = count;
		this.oneAtATime = oneAtATime;
		this.turnedUp = turnedUp;
		this.kind = kind;
	}

	/** A deal from the stock: one at a time, count cards to pile to; else one card each to piles to..to+count. */
	Move(int from, int to, int count, boolean oneAtATime) {
		this(from, to, count, oneAtATime, false, DEAL);
	}
}
