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
	// a: the cards went one at a time, so their order was reversed (a deal: one pile took them all)
	final boolean a;
	// b: popFixed turned up a card on the source (a recycle: a counted redeal was used)
	final boolean b;
	final byte kind;

	/** A move of count cards; a = one at a time, b = a hidden card on from was turned up. */
	Move(int from, int to, int count, boolean a, boolean b) {
		this(from, to, count, a, b, PLAIN);
	}

	/** A move of the given kind; kind 0 is a recycle of the waste, with b = a redeal was used. */
	Move(int from, int to, int count, boolean a, boolean b, byte kind) {
		this.from = from;
		this.to = to;
		this.count = count;
		this.a = a;
		this.b = b;
		this.kind = kind;
	}

	/** A deal from the stock: with a, count cards to pile to; without, one card each to piles to..to+count. */
	Move(int from, int to, int count, boolean a) {
		this(from, to, count, a, false, DEAL);
	}
}
