/*
 * Implements Scorpion on eight piles: pile 0 is a stock and piles 1 to 7 are tableau columns.
 * initGame builds the piles, then either restores them from a saved Bundle or deals 49 cards into
 * the columns and leaves the last 3 in the stock; a deal event later moves those 3 onto piles 1 to
 * 3. Single cards arrive through onCardMove and handleMove. After a stack add, onPileEvent looks
 * for four finished King-to-Ace suit runs; other events go to auto-move, with the flung flag tying
 * a fling to that choice.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class ScorpionGame extends SolitaireGame {
	@Override
	public final String getName() {
		return "Scorpion";
	}

	@Override
	public final void onIdle(int idleType) {
		if (!this.initializing) {
			// A smart-move idle ends the current move, and clearing flung stops the next stack add
			// from counting as part of a fling.
			if (idleType == SolitaireGame.EVENT_SMART_MOVE) {
				this.flung = false;
				this.view.onMoveFinished();
			}
		}
	}

	@Override
	public final void layoutCards(int w, int h) {
		// The width left after eight cards is split into nine gaps, one at each edge and seven
		// between; with w=900 and a 100-pixel card, (900-800)/9 = 11 by integer division.
		int freeSpace = (w - Card.getCardWidth() * 8) / 9;
		for (int i = 0; i < 8; i++) {
			// Pile i starts after i card-plus-gap widths and one leading gap, so in that example
			// pile 0 is at x=11 and pile 1 at x=122.
			this.piles[i].setOrigin((Card.getCardWidth() + freeSpace) * i
					+ freeSpace, 20.0F);
			this.piles[i].setMaxLength(h - 90);
		}
		this.piles[0].setOrigin(freeSpace, 20.0F);
		this.piles[0].anchorAtOrigin();
		// The last column's hit area reaches the right edge of the screen.
		this.piles[7].setHitRight(w);
		// Only piles 0 to 6 get the vertical limit; pile 7 keeps whatever limit it had.
		for (int i = 0; i < 7; i++) {
			this.piles[i].setLimitY(h);
		}
	}

	@Override
	public final void onPileEvent(int type, CardPile pile) {
		if (!this.initializing) {
			if (type == SolitaireGame.EVENT_DEAL) {
				if (this.piles[0].getCount() == 0) {
					this.piles[0].setSelectable(true);
				} else {
					if (this.piles[0].getCount() > 0) {
						// Moves the stock's top three cards onto piles 1, 2 and 3 in turn, pushing
						// one single-card Move per card so undo can reverse each; a fresh deal
						// leaves exactly 3 cards here (52 minus 49).
						for (int i = 0; i < 3; i++) {
							this.piles[i + 1].addCard(this.piles[0].popCard());
							this.undoStack.push(new Move(0, i + 1,
									1, true));
						}
						this.piles[0].setSelectable(true);
					}
					this.view.onDeal();
					if (this.piles[0].getCount() == 0) {
						this.piles[0].setSelectable(true);
					}
				}
			} else if (type == SolitaireGame.EVENT_STACK_ADD) {
				// Count finished suit sequences; four of them win the game
				int completeRuns = 0;
				for (int i = 0; i < 7; i++) {
					int suitMatches = 0;
					int rankMatches = 0;
					// A finished run needs exactly 13 cards, with card j valued 13-j and sharing
					// the suit of cards[0]; a one-suit pile valued 13, 12, ..., 1 brings both
					// counts to 13 at j=12 and adds one run.
					if (this.piles[i + 1].getCount() == 13) {
						for (int j = 0; j < 13; j++) {
							if (this.piles[i + 1].cards[j].getValue()
									- (13 - j) == 0) {
								rankMatches++;
							}
							if (this.piles[i + 1].cards[0].getSuit() == this.piles[i + 1].cards[j]
									.getSuit()) {
								suitMatches++;
							}
							if ((rankMatches == 13) && (suitMatches == 13)) {
								completeRuns++;
								suitMatches = rankMatches = 0;
							}
						}
					}
				}
				if (completeRuns == 4) {
					notifyWon();
				}
			} else {
				// Any other event goes to auto-move when the mode is ALWAYS, or when it is FLING
				// and flung was set by the fling that caused it; otherwise the move is ended and
				// flung is cleared.
				if ((this.autoMoveMode == AutoMoveMode.ALWAYS)
						|| ((this.autoMoveMode == AutoMoveMode.FLING) && (this.flung))) {
					autoMove();
				} else {
					this.view.onMoveFinished();
					this.flung = false;
				}
			}
		}
	}

	@Override
	public final void onCardMove(int type, CardPile pile, Card card) {
		if (this.initializing)
			pile.addCard(card);
		else if (type == SolitaireGame.EVENT_FLING) {
			this.flung = true;
			boolean success = false;
			// Tries columns 1 to 7 in order and sends the card to the first that accepts it; the
			// Move records the source index and the popFixed result taken from the source before
			// the animation starts.
			for (int i = 0; i < 7; i++) {
				if (this.piles[(i + 1)].canAcceptCard(card)) {
					this.undoStack.push(new Move(pile.getIndex(), i + 1,
							1, false, pile.popFixed()));
					this.animator.start(card, this.piles[(i + 1)]);
					success = true;
					break;
				}
			}
			// No column takes the card, so it goes back on its source and the fling no longer
			// counts for auto-move.
			if (!success) {
				pile.addCard(card);
				this.flung = false;
			}
		} else
			pile.addCard(card);
	}

	@Override
	public final void initGame(Bundle savedInstanceState) {
		this.initializing = true;
		setGameType(SolitaireGame.SCORPION);
		this.cardTotal = 52;

		this.pileCount = 8;
		this.piles = new CardPile[this.pileCount];
		this.piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		for (int i = 1; i < 8; i++) {
			this.piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i, this);
			this.piles[i].markIdle();
			this.piles[i].setType(2);
			this.piles[i].setMoveLimit(4);
			this.piles[i].setSinkLimit(1);
			this.piles[i].setGrabMode(5);
			this.piles[i].setDropMode(1);
			this.piles[i].resetFlags();
			this.piles[i].setGroupSize(3);
			this.piles[i].setVisibleGroup(3);
		}
		// A saved state is used only when it has 8 piles and 52 cards; otherwise a new deal is
		// made.
		if ((savedInstanceState != null)
				&& (savedInstanceState.getInt("cardAnchorCount") == 8)
				&& (savedInstanceState.getInt("cardCount") == 52)) {
			int[] loadedAnchorSizes = savedInstanceState
					.getIntArray("anchorCardCount");
			int[] loadedAnchorHiddenSizes = savedInstanceState
					.getIntArray("anchorHiddenCount");

			int[] loadedValues = savedInstanceState.getIntArray("value");
			int[] loadedSuits = savedInstanceState.getIntArray("suit");
			// Values and suits are stored flat in pile order, so cardCounter runs across piles:
			// with sizes 3 then 7, entries 0 to 2 go to pile 0 and entries 3 to 9 go to pile 1.
			int cardCounter = 0;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < loadedAnchorSizes[i]; j++) {
					Card c = new Card(loadedValues[cardCounter],
							loadedSuits[cardCounter]);
					this.piles[i].addCard(c);
					cardCounter++;
				}
				this.piles[i].setFixedCount(loadedAnchorHiddenSizes[i]);
			}
			this.initializing = false;
		} else {
			this.deck = new Deck(1);
			// Seven cards go to each of piles 1 to 7, 49 in all.
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 7; j++) {
					this.piles[(i + 1)].addCard(this.deck.draw());
				}
				if (i < 5)
					this.piles[i].setFixedCount(3);
			}
			while (!this.deck.isEmpty()) {
				this.piles[0].addCard(this.deck.draw());
			}
			this.initializing = false;
			onIdle(SolitaireGame.EVENT_STACK_ADD);
		}
	}

	@Override
	public final boolean handleMove(Selection selection) {
		// Only a single card can be moved by tap; larger selections go back to their source.
		if (selection.getCount() == 1) {
			CardPile source = selection.getSource();
			Card c = selection.take(false)[0];
			for (int i = 0; i < 7; i++) {
				if (this.piles[(i + 1)].canAcceptCard(c)) {
					flingCard(source, c);
					return true;
				}
			}
			source.addCard(c);
		} else {
			selection.returnToSource();
		}
		return false;
	}

	@Override
	public final boolean canAutoMove() {
		return false;
	}

	@Override
	public final String getLabel() {
		return "";
	}

	@Override
	public final int getScore() {
		return 0;
	}

	@Override
	public final boolean isScored() {
		return false;
	}

	@Override
	public final void onRecycleUndone() {
		// When undoing a recycle leaves the stock empty, the stock can no longer be selected.
		if (this.piles[0].getCount() == 0)
			this.piles[0].setSelectable(false);
	}

	@Override
	public final void onPause() {
		// Repeats the four-run win check from onPileEvent, so a board that is already finished
		// when the game pauses is reported as won.
		int completeRuns = 0;
		for (int i = 0; i < 7; i++) {
			int rankMatches = 0;
			int suitMatches = 0;
			if (this.piles[i + 1].getCount() == 13) {
				for (int j = 0; j < 13; j++) {
					if (this.piles[i + 1].cards[j].getValue() - (13 - j) == 0) {
						rankMatches++;
					}
					if (this.piles[i + 1].cards[0].getSuit() == this.piles[i + 1].cards[j]
							.getSuit()) {
						suitMatches++;
					}
					if ((rankMatches == 13) && (suitMatches == 13)) {
						completeRuns++;
						suitMatches = rankMatches = 0;
					}
				}
			}
		}
		if (completeRuns == 4)
			notifyWon();
	}
}
