package com.evvitra.lib;

import android.os.Bundle;

/**
 * Klondike, dealing one card (argument 0) or three (argument 1) from the stock. Pile 0 is the
 * stock, 1 the waste, 2-5 the foundations and 6-12 the tableau. The Klondike-like variants extend
 * it and replace every game method; FreeCell and Forty Thieves reuse its fling, auto-move, win
 * check and restore, with their own foundation and scanFrom.
 */
class DealGameBase extends SolitaireGame {

	private boolean deal3;
	/**
	 * -1 recycles the waste without limit and scores nothing; any other value counts redeals down
	 * and turns Vegas scoring on.
	 */
	private int redeals = -1;
	private int baseScore;
	/** The first of the cardTotal / 13 foundations. */
	protected int foundation = 2;
	/** onIdle plays the top cards of piles scanFrom on, foundations skipped. */
	protected int scanFrom = 6;

	public DealGameBase(int ruleSet) {
		deal3 = ruleSet == 1;
	}

	/** Returns the Normal or Vegas name for the deal size. */
	@Override
	public String getName() {
		if (redeals == -1) return deal3 ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1";
		return deal3 ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1";
	}

	/** Creates the 13 piles, then restores the saved game or deals a new one. */
	@Override
	public void initGame(Bundle in) {
		initializing = true;
		cardTotal = 52;
		pileCount = 13;
		piles = new CardPile[pileCount];
		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(deal3 ? 3 : 1);
		for (int i = 0; i < 4; i++) piles[i + 2] = CardPile.createPile(CardPile.SEQ_SINK, i + 2, this);
		// columns as DoubleKlondikeGame's: King on empty, down in alternate colours; each added card
		// raises the pile event, so auto-move follows every move
		for (int i = 0; i < 7; i++) {
			piles[i + 6] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 6, this);
			piles[i + 6].setType(2);
			piles[i + 6].setMoveLimit(4);
			piles[i + 6].setSinkLimit(3);
			piles[i + 6].setGrabMode(2);
		}

		if (restore(in)) {
			redeals = in.getInt("rulesExtra");
			// The offset is what makes getScore return the saved score again.
			if (redeals != -1) {
				baseScore = 0;
				baseScore = in.getInt("score") - getScore();
			}
		} else {
			deck = new Deck(1);
			// Column i gets i + 1 cards, all but the top one face down: 28 dealt, 24 left.
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j <= i; j++) piles[i + 6].addCard(deck.draw());
				piles[i + 6].setFixedCount(i);
			}
			while (!deck.isEmpty()) piles[0].addCard(deck.draw());
			redeals = -1;
		}
		initializing = false;
	}

	/** Places stock, waste and foundations in the top row and the seven columns under it. */
	@Override
	public void layoutCards(int width, int height) {
		int margin = (width - Card.getCardWidth() * 7) / 8;
		int fan = height - (Card.getCardHeight() + 80);
		for (int i = 0; i < 7; i++) {
			piles[i + 6].setOrigin(margin + (Card.getCardWidth() + margin) * i, Card.getCardHeight() + 20);
			piles[i + 6].setMaxLength(fan);
			piles[i + 6].setLimitY(height);
		}
		// The foundations run right to left: pile 5 above column 3, pile 2 above column 6.
		for (int i = 0; i < 4; i++) piles[i + 2].setOrigin(margin + (Card.getCardWidth() + margin) * (6 - i), 10);
		for (int i = 0; i < 2; i++) piles[i].setOrigin(margin + (Card.getCardWidth() + margin) * i, 10);
		piles[0].anchorAtOrigin();
		piles[2].setHitRight(width);
		piles[6].anchorAtOrigin();
		piles[12].setHitRight(width);
	}

	/** Event 1 deals from the stock or recycles the waste; event 2 checks for a win, then auto-moves. */
	@Override
	public void onPileEvent(int type, CardPile pile) {
		if (initializing) return;
		if (type == EVENT_DEAL) {
			if (piles[0].getCount() == 0) {
				if (redeals == 0) {
					piles[0].setSelectable(true);
					return;
				}
				// nothing to recycle: no move, nothing recorded
				if (piles[1].getCount() == 0) return;
				boolean used = redeals > 0;
				if (used) redeals--;
				int n = 0;
				// Popping the waste back onto the stock restores the first dealing order.
				for (; piles[1].getCount() > 0; n++) piles[0].addCard(piles[1].popCard());
				undoStack.push(new Move(1, 0, n, false, used, Move.RECYCLE));
				view.onStockRecycled();
			} else {
				int n = 0;
				for (; n < (deal3 ? 3 : 1) && piles[0].getCount() > 0; n++) piles[1].addCard(piles[0].popCard());
				if (redeals == 0 && piles[0].getCount() == 0) piles[0].setSelectable(true);
				undoStack.push(new Move(0, 1, n, true, false));
			}
		} else if (type == EVENT_STACK_ADD) {
			stackAdded();
		}
	}

	/** Plays one top card (piles scanFrom on) to a foundation on event 4, or ends the auto-move chain. */
	@Override
	public void onIdle(int type) {
		if (initializing || type != EVENT_SMART_MOVE) return;
		// The face-up top card is only looked at: taking it off and back would raise pile events.
		for (int i = scanFrom; i < pileCount; i++) {
			boolean skip = (i >= foundation && i < foundation + cardTotal / 13) || piles[i].getMovableCount() == 0;
			int f = skip ? -1 : foundationFor(piles[i].getCards()[piles[i].getCount() - 1]);
			if (f >= 0) {
				toFoundation(piles[i], piles[i].popCard(), f);
				return;
			}
		}
		flung = false;
		view.onMoveFinished();
	}

	/** A fling (event 3) sends the card to a foundation; otherwise it goes back to its pile. */
	@Override
	public void onCardMove(int type, CardPile pile, Card card) {
		if (!initializing && type == EVENT_FLING) {
			int f = foundationFor(card);
			flung = f >= 0;
			if (flung) {
				toFoundation(pile, card, f);
				return;
			}
		}
		pile.addCard(card);
	}

	/** Sends a single released card to a foundation that takes it; anything else goes back. */
	@Override
	public boolean handleMove(Selection selection) {
		if (selection.getCount() != 1) {
			selection.returnToSource();
			return false;
		}
		CardPile source = selection.getSource();
		Card card = selection.take(false)[0];
		if (foundationFor(card) >= 0) {
			flingCard(source, card);
			return true;
		}
		source.addCard(card);
		return false;
	}

	/** The label is shown only when Vegas scoring is on. */
	@Override
	public boolean canAutoMove() {
		return isScored();
	}

	/** Sets the score offset. */
	@Override
	public void setBaseScore(int score) {
		baseScore = score;
	}

	/** Returns the redeals left (-1: unlimited, unscored). */
	@Override
	public int getRedeals() {
		return redeals;
	}

	/** Returns the Vegas score: the offset less 52, plus 5 per foundation card; 0 when unscored. */
	@Override
	public int getScore() {
		if (redeals == -1) return 0;
		int score = baseScore - 52;
		for (int i = 2; i < 6; i++) score += piles[i].getCount() * 5;
		return score;
	}

	/** True when Vegas scoring is on. */
	@Override
	public boolean isScored() {
		return redeals != -1;
	}

	/** Returns the Vegas score as "$n" or "-$n", or "" when unscored. */
	@Override
	public String getLabel() {
		if (redeals == -1) return "";
		int score = getScore();
		return score < 0 ? "-$" + -score : "$" + score;
	}

	/** Gives back one redeal (the undo of a counted recycle). */
	@Override
	public void onRecycleUndone() {
		if (redeals != -1) {
			redeals++;
			piles[0].setSelectable(false);
		}
	}

	/** Restores the saved piles if the bundle holds a game of this size; false if it does not. */
	protected boolean restore(Bundle in) {
		if (in == null || in.getInt("cardAnchorCount") != pileCount || in.getInt("cardCount") != cardTotal) return false;
		int[] count = in.getIntArray("anchorCardCount");
		int[] hidden = in.getIntArray("anchorHiddenCount");
		int[] value = in.getIntArray("value");
		int[] suit = in.getIntArray("suit");
		int n = 0;
		// Cards come pile by pile, bottom to top.
		for (int i = 0; i < pileCount; i++) {
			for (int j = 0; j < count[i]; j++, n++) piles[i].addCard(new Card(value[n], suit[n]));
			piles[i].setFixedCount(hidden[i]);
		}
		return true;
	}

	/** Event 2: a win when every foundation holds 13 cards, else auto-moves or ends the move. */
	protected void stackAdded() {
		boolean won = true;
		for (int i = foundation; i < foundation + cardTotal / 13; i++) won &= piles[i].getCount() == 13;
		if (won)
			notifyWon();
		else if (autoMoveMode == AutoMoveMode.ALWAYS || (autoMoveMode == AutoMoveMode.FLING && flung))
			autoMove();
		else {
			view.onMoveFinished();
			flung = false;
		}
	}

	// Returns the first foundation that takes the card, or -1.
	private int foundationFor(Card card) {
		for (int i = foundation; i < foundation + cardTotal / 13; i++)
			if (piles[i].canAcceptCard(card)) return i;
		return -1;
	}

	// Records the undo Move (turning up the card under it) and animates the card, already taken
	// from its pile, to foundation f.
	private void toFoundation(CardPile source, Card card, int f) {
		undoStack.push(new Move(source.getIndex(), f, 1, false, source.popFixed()));
		animator.start(card, piles[f]);
	}
}
