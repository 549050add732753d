package com.evvitra.lib;

/**
 * Passes the board's and the piles' events to one game, and reverses its recorded moves on undo.
 */
final class MoveController {
	private final SolitaireGame game;
	// true while the game looks for its next automatic move
	private boolean seeking;

	/** Creates the controller of the given game. */
	public MoveController(SolitaireGame game) {
		this.game = game;
	}

	/** Passes a pile event (1 deal, 2 card added, 5 next deal card) to the game. */
	public void handlePileEvent(int event, CardPile pile) {
		// a card the game puts back while it looks for a move raises no new event
		if (!seeking)
			game.onPileEvent(event, pile);
	}

	/** Passes a card move (3 = fling) to the game; the card has already left the source pile. */
	public void handleCardMove(int event, CardPile source, Card card) {
		game.onCardMove(event, source, card);
	}

	/** Asks the game for its next automatic move to a foundation. */
	public void autoMove() {
		seeking = true;
		game.onIdle(SolitaireGame.EVENT_SMART_MOVE);
		seeking = false;
	}

	/** No auto-complete rule is safe for every game, so there is never a move. */
	public boolean hasAutoCompleteMove() {
		return false;
	}

	/** Does nothing, as hasAutoCompleteMove never reports a move. */
	public void performAutoCompleteMove() {
	}

	/** Reverses the last recorded move with pile events held back; not while cards move or deal. */
	public void undo() {
		if (game.undoStack.isEmpty() || game.animator.isRunning() || game.view.getPlayingDeal())
			return;
		Move m = game.undoStack.pop();
		CardPile[] piles = game.getPiles();
		CardPile from = piles[m.from], to = piles[m.to];
		boolean init = game.isInitializing();
		// addCard raises pile events, which would at once redo what is undone here
		game.setInitializing(true);
		if (m.kind == Move.DEAL && !m.oneAtATime) {
			// one card went to each of piles to..to+count: take them back, last pile first
			for (int k = m.count; k >= 0; k--)
				from.addCard(piles[m.to + k].popCard());
			game.view.setDealEnabled(true);
		} else {
			// hide the turned-up card again before the cards go back on it
			if (m.turnedUp && m.kind != Move.RECYCLE)
				from.setFixedCount(from.getFixedCount() + 1);
			if (m.oneAtATime || m.kind == Move.RECYCLE) {
				// one at a time, which reverses the order again
				for (int i = 0; i < m.count; i++)
					from.addCard(to.popCard());
			} else {
				Card[] block = new Card[m.count];
				for (int i = m.count - 1; i >= 0; i--)
					block[i] = to.popCard();
				for (int i = 0; i < m.count; i++)
					from.addCard(block[i]);
			}
			if (m.kind == Move.RECYCLE) {
				if (m.turnedUp)
					game.onRecycleUndone();
			} else if (m.oneAtATime && from instanceof StockPile) {
				// the deal may have marked the emptied stock
				from.setSelectable(false);
			}
		}
		from.setOrigin(from.getOriginX(), from.originY);
		game.setInitializing(init);
		game.view.updateBoard();
	}
}
