/*
 * Runs a solitaire game on 27 piles: pile 0 is the stock, pile 1 the foundation, and piles 2 to 26
 * a five-by-five grid. initGame must run first, because it creates the piles that layoutCards and
 * every event handler index. Single cards move, by fling or by selection, onto the first grid pile
 * that accepts them, and a deal compacts the grid and refills it from the stock.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class MonteCarloGame extends SolitaireGame {
	/**
	 * Read by initGame: 0 sets the MONTECARLO game type, 1 sets MONTECARLO_HARD, and any other
	 * value sets neither.
	 */
	public int variant = 0;

	public MonteCarloGame(int variant) {
		this.variant = variant;
	}

	/**
	 * Moves the card onto the first accepting pile among piles 2 to 26, pushing a one-card undo
	 * move and starting its animation; it returns false, changing nothing, if no pile accepts the
	 * card.
	 */
	private boolean placeOnTableau(CardPile source, Card card) {
		for(int index = 0; index < 25; ++index) {
			if(this.piles[index + 2].canAcceptCard(card)) {
				undoStack.push(new Move(source.getIndex(), index + 2, 1, false, source.popFixed()));
				animator.start(card, this.piles[index + 2]);
				return true;
			}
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
	public final String getName() {
		return "CastleSolitaire";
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
	}

	@Override
	public final void setBaseScore(int score) {
	}

	@Override
	public final void onIdle(int event) {
		if(!this.initializing) {
			if(event == EVENT_SMART_MOVE) {
				int index;
				// Tries the top card of each non-empty grid pile in turn, putting the card back
				// when it has no home and stopping at the first success; an index of 25 afterwards
				// means nothing moved.
				for(index = 0; index < 25; ++index) {
					if(this.piles[index + 2].getCount() > 0) {
						CardPile pile = this.piles[index + 2];
						Card card = pile.popCard();
						boolean placed = this.placeOnTableau(pile, card);
						if(!placed) {
							pile.addCard(card);
						}

						if(placed) {
							break;
						}
					}
				}

				if(index == 25) {
					this.flung = false;
					this.view.onMoveFinished();
				}
			}

		}
	}

	@Override
	public final void layoutCards(int width, int height) {
		// Example with 80 by 120 cards on a 1000 by 800 area: gap 8, left 750, top (800 - 480) / 4
		// = 80, stockX 990, foundationX 830.
		int gap = Card.getCardWidth() / 10;
		int left = width - width / 4;
		int top = (height - Card.getCardHeight() * 4) / 4;
		int margin = 20;
		int stockX = left + Card.getCardWidth() * 3;
		int foundationX = stockX - Card.getCardWidth() * 2;
		int twoRows = Card.getCardHeight() * 2;
		int twoGaps = Card.getCardHeight() / 10 * 2;
		int stockY = top + twoRows + twoGaps + Card.getCardHeight() * 1;
		int rowOne = Card.getCardHeight() * 1 + Card.getCardHeight() / 10;
		this.piles[0].setOrigin(foundationX, stockY - margin);
		this.piles[1].setOrigin(foundationX, rowOne + top - margin);

		// Tableau piles are laid out from index 26 downwards, five rows of five
		int pileIndex = 26;
		for(int row = 0; row < 5; ++row) {
			for(int column = 5; column > 0; --column) {
				// Column 5 is the leftmost, so pile 26 sits at the top left; with the example
				// numbers its x is 750 - 440 - 20 - 80 = 210.
				this.piles[pileIndex].setOrigin(left - gap * column - Card.getCardWidth() * column - Card.getCardWidth() / 4 - Card.getCardWidth(), top + Card.getCardHeight() * row + Card.getCardHeight() / 8 * row - margin);
				--pileIndex;
			}
		}

	}

	@Override
	public final void onPileEvent(int event, CardPile pile) {
		if(!this.initializing) {
			if(event == EVENT_DEAL) {
				if(this.piles[0].getCount() != 0) {
					// Each empty pile, from 26 down to 2, takes the top card of the nearest
					// lower-index pile that holds one, or a stock card if none does. Example: with
					// pile 26 empty, pile 25's top card moves to 26, and pile 25 is then refilled
					// the same way.
					int index = 26;

					while(index >= 2) {
						if(this.piles[index].getCount() == 0) {
							for(int previous = index - 1; previous >= 2 && this.piles[index].getCount() == 0; --previous) {
								if(this.piles[previous].getCount() != 0) {
									this.piles[index].addCard(this.piles[previous].popCard());
								}
							}
							if(this.piles[index].getCount() == 0 && this.piles[0].getCount() != 0) {
								this.piles[index].addCard(this.piles[0].popCard());
							}
						}

						--index;
					}
					// The grid has changed under the moves made, so they can no longer be undone.
					this.undoStack.clear();
				}
			} else if(event == EVENT_STACK_ADD) {
				// Won when the foundation, pile 1, holds its 13 cards.
				if(this.piles[1].getCount() == 13) {
					this.notifyWon();
				} else if(this.autoMoveMode == AutoMoveMode.ALWAYS || this.autoMoveMode == AutoMoveMode.FLING && this.flung) {
					this.autoMove();
				} else {
					this.view.onMoveFinished();
					this.flung = false;
				}
			}
		}
	}

	@Override
	public final void onCardMove(int event, CardPile pile, Card card) {
		if(this.initializing) {
			pile.addCard(card);
		} else {
			if(event == EVENT_FLING) {
				this.flung = true;
				if(!this.placeOnTableau(pile, card)) {
					pile.addCard(card);
					this.flung = false;
				}
			} else {
				pile.addCard(card);
			}

		}
	}

	@Override
	public final void initGame(Bundle state) {
		this.initializing = true;
		if(this.variant == 0) {
			this.setGameType(MONTECARLO);
		}

		if(this.variant == 1) {
			this.setGameType(MONTECARLO_HARD);
		}

		this.cardTotal = 52;
		this.pileCount = 27;
		this.piles = new CardPile[this.pileCount];
		this.piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		this.piles[1] = CardPile.createPile(CardPile.SEQ_SINK, 1, this);
		this.piles[1].setGroupSize(1);

		for(int index = 0; index < 25; ++index) {
			this.piles[index + 2] = CardPile.createPile(CardPile.GENERIC_ANCHOR, index + 2, this);
			this.piles[index + 2].setType(1);
			this.piles[index + 2].resetFlags();
			this.piles[index + 2].setLimits(5);
			this.piles[index + 2].setReleaseLimit(2);
			this.piles[index + 2].setVisibleGroup(3);
		}

		// Restore a saved layout if it matches this game's shape
		if(state != null && state.getInt("cardAnchorCount") == this.pileCount && state.getInt("cardCount") == this.cardTotal) {
			// Values and suits are parallel arrays stored in pile order, so cardIndex runs across
			// all piles, while each pile takes as many cards as its count entry gives.
			int[] cardCounts = state.getIntArray("anchorCardCount");
			state.getIntArray("anchorHiddenCount");
			int[] values = state.getIntArray("value");
			int[] suits = state.getIntArray("suit");
			int cardIndex = 0;

			for(int pileIndex = 0; pileIndex < this.pileCount; ++pileIndex) {
				for(int count = 0; count < cardCounts[pileIndex]; ++count) {
					Card card = new Card(values[cardIndex], suits[cardIndex]);
					this.piles[pileIndex].addCard(card);
					++cardIndex;
				}
			}

			this.initializing = false;
		} else {
			this.deck = new Deck(1);
			// A fresh deal fills the grid from pile 26 downwards, and every remaining card goes to
			// the stock.
			int pileIndex = 26;

			for(int row = 0; row < 5; ++row) {
				for(int column = 0; column < 5; ++column) {
					Card card = this.deck.draw();
					this.piles[pileIndex].addCard(card);
					--pileIndex;
				}
			}

			while(!this.deck.isEmpty()) {
				Card card = this.deck.draw();
				this.piles[0].addCard(card);
			}
		}

		this.initializing = false;
	}

	@Override
	public final boolean handleMove(Selection selection) {
		boolean handled = true;
		// Only single cards move. take(false) clears the selection without popping the source, and
		// the card returns to its source if no grid pile accepts it.
		if(selection.getCount() == 1) {
			CardPile source = selection.getSource();
			Card card = selection.take(false)[0];

			int index;
			for(index = 0; index < 25; ++index) {
				if(this.piles[index + 2].canAcceptCard(card)) {
					this.flingCard(source, card);
					break;
				}
			}

			if(index == 25) {
				source.addCard(card);
				handled = false;
			}
		} else {
			selection.returnToSource();
			handled = false;
		}

		return handled;
	}
}
