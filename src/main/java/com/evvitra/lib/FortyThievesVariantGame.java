/*
 * Runs a two-deck solitaire game in five numbered variants over twenty piles: 0 is the stock, 1
 * the waste, 2 to 9 the foundations and 10 to 19 the tableau. initGame must run first, either
 * restoring a saved layout or dealing fresh; until it finishes, the initializing flag makes the
 * handlers ignore events or return cards. Flings and smart moves send cards through
 * placeOnFoundation, which pushes an undo Move and starts an animation. Foundation adds come back
 * through onPileEvent to test for a win or keep auto-moving, and redeals is shared by dealing,
 * scoring, naming and undo.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class FortyThievesVariantGame extends DealGameBase {
	private int variant;
	private int baseScore;
	private boolean threeCardDraw;
	/**
	 * Waste recycles still allowed: 0 means none left, and -1 means unlimited recycling with no
	 * score; it starts at 1, is -1 for variant 2, or comes from the saved bundle.
	 */
	private int redeals;

	/** Selects card variant. */
	public FortyThievesVariantGame(int solitaireVariant) {
		super(solitaireVariant);
		variant = solitaireVariant;
	}

	/** Attempt to place a card on a foundation pile. */
	private boolean placeOnFoundation(CardPile pile, Card card) {
		for (int i = 0; i < 8; ++i) {
			if (!piles[i + 2].canAcceptCard(card)) {
				continue;
			} else {
				animator.start(card, piles[i + 2]);
				undoStack.push(new Move(pile.getIndex(), i + 2, 1, false,
						pile.popFixed()));

				if (variant == 2) {
					fillEmptyColumns();
				}

				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		if (redeals == -1) { // Normal deal variant.
			if (threeCardDraw) {
				return "SolitaireNormalDeal3";
			} else { // One card draw.
				return "SolitaireNormalDeal1";
			}
		} else { // Vegas deal variant.
			if (threeCardDraw) {
				return "SolitaireVegasDeal3";
			} else { // One card draw.
				return "SolitaireVegasDeal1";
			}
		}
	}

	@Override
	public void onIdle(int type) {
		if (initializing) { return; }

		switch (type) {
		case EVENT_SMART_MOVE: // Move the first playable tableau card to a foundation.
			// Lifts each tableau top card from pile 10 to 19 and restores it unless a foundation
			// takes it; the first success breaks the loop, so with pile 10 empty and pile 11
			// playable, i stops at 1.
			int i = 0;
			for (; i < 10; ++i) {
				if (piles[i + 10].getCount() > 0) {
					CardPile pile = piles[i + 10];
					Card card = pile.popCard();
					boolean move = placeOnFoundation(pile, card);
					if (!move) {
						pile.addCard(card);
					}
					if (move) {
						break;
					}
				}
			}
			// i reaches 10 only when no card moved, so the sequence ends here; after a success the
			// foundation add event carries on instead.
			if (i == 10) {
				flung = false;
				view.onMoveFinished();
			}
			break;
		}
	}

	@Override
	public void layoutCards(int w, int h) {
		// With w 1100 and card width 90 the gap is (1100 - 990) / 11 = 10, and extraMargin is 10 -
		// 5 = 5.
		int margin = (w - Card.getCardWidth() * 11) / 11;
		int extra = (h - (Card.getCardHeight() * 2 + 120));
		int extraMargin = margin - margin / 2;
		int top = Card.getCardHeight() / 2;
		int rows = 2;

		// Variants 3 and 4 use one top row at y 20, and the tableau starts one card height down
		// instead of two.
		if (variant == 3 || variant == 4) {
			top = 0;
			rows = 1;
		}

		// Stock pile
		piles[0].setOrigin(Card.getCardWidth() / 4
				+ (Card.getCardWidth() + extraMargin) * 0, top + 20);

		// Waste pile.
		piles[1].setOrigin(Card.getCardWidth() / 4 + extraMargin
				+ (Card.getCardWidth() + extraMargin) * 1, top + 20);

		// Foundation piles.
		for (int i = 2; i < 10; ++i) {
			// With the numbers above, pile 2 sits at 4 * 10 + 3 * 95 = 325.
			final int m = (margin * 4 + ((i + 1) * (Card.getCardWidth() + extraMargin)));
			piles[i].setOrigin(m, top + 20);
			piles[i].setMaxLength(extra);
		}

		// Tableau piles.
		for (int i = 0; i < 10; ++i) {
			int left = margin * 2 + Card.getCardWidth() / 3;
			piles[i + 10].setOrigin(left + ((i) * (Card.getCardWidth() + margin)),
					Card.getCardHeight() * rows + 20
					+ extraMargin * 2);
			if (variant == 3 || variant == 4) {
				extra = (int) (h - (60.0 + Card.getCardHeight() * 1.3));
			}
			piles[i + 10].setMaxLength(extra);
		}

		// Make sure to anchor the stock and tableau piles at top.
		piles[0].anchorAtOrigin();
		piles[9].setHitRight(w);

		piles[10].anchorAtOrigin();
		piles[19].setHitRight(w);

		for (int i = 0; i < 10; ++i) { // Lock tableau piles.
			piles[i + 10].setLimitY(h);
		}
	}

	@Override
	public void onPileEvent(int type, CardPile pile) {
		if (initializing) { return; }

		// Event 1 is handled as a stock tap, whatever pile is passed.
		if (type == EVENT_DEAL) { // Stock pile.
			// Only variants 2, 3 and 4 can turn the waste back into the stock; variants 0 and 1
			// deal one card per tap with no recycle.
			if (variant == 3 || variant == 4 || variant == 2) {
				if (piles[0].getCount() == 0) {
					if (redeals == 0) {
						piles[0].setSelectable(true);
					} else {
						// A -1 count is never decremented, which makes recycling unlimited; the
						// flag goes into the RECYCLE move. With redeals 1 and 30 waste cards,
						// redeals becomes 0 and Move(1, 0, 30, ...) is pushed.
						boolean consumedRedeal = false;
						// Has redeals remaining?
						if (redeals > 0) {
							--redeals;
							consumedRedeal = true;
						}

						int n = 0;
						while (piles[1].getCount() > 0) {
							piles[0].addCard(piles[1].popCard());
							++n;
						}
						undoStack.push(new Move(1, 0, n, false,
								consumedRedeal, Move.RECYCLE));

						view.onStockRecycled();
					}
				} else {
					int n = 0;
					// Variant 2 turns up to three cards, variants 3 and 4 one; n counts the cards
					// actually moved when the stock runs short.
					int maxCards = 1;
					if (variant == 2) {
						maxCards = 3;
					}
					for (int i = 0; i < maxCards && piles[0].getCount() > 0; ++i) {
						piles[1].addCard(piles[0].popCard());
						++n;
					}

					if (redeals == 0 && piles[0].getCount() == 0) {
						piles[0].setSelectable(true);
					}

					undoStack.push(new Move(0, 1, n, true, false));
				}
			} else {
				if (piles[0].getCount() == 0) {
					piles[0].setSelectable(true);
				} else {
					piles[1].addCard(piles[0].popCard());
					if (piles[0].getCount() == 0) {
						piles[0].setSelectable(true);
					}
					undoStack.push(new Move(0, 1, 1, false, false));
				}
			}
		} else if (type == EVENT_STACK_ADD) {
			if (variant == 2){
				fillEmptyColumns();
			}

			// A card added to a foundation checks for a win. Eight piles of 13 hold all 104 cards.
			if (pile.getIndex() >= 2 && pile.getIndex() < 10) {
				if (piles[2].getCount() == 13 && piles[3].getCount() == 13
						&& piles[4].getCount() == 13
						&& piles[5].getCount() == 13
						&& piles[6].getCount() == 13
						&& piles[7].getCount() == 13
						&& piles[8].getCount() == 13
						&& piles[9].getCount() == 13) {
					notifyWon();
					return;
				} else if (autoMoveMode == AutoMoveMode.ALWAYS
						|| (autoMoveMode == AutoMoveMode.FLING && flung)) {
					// Reached for ALWAYS mode, or FLING mode during a fling, so the next playable
					// card follows without input.
					autoMove();
				} else {
					if(variant == 2){
						fillEmptyColumns();
					}
					view.onMoveFinished();
					flung = false;
				}
			}
		}
	}

	@Override
	public void onCardMove(int type, CardPile source, Card card) {
		if (initializing) {
			source.addCard(card);
		} else {
			switch (type) {
			case EVENT_FLING: // Fling
				// flung is set first so the resulting foundation add keeps auto-moving; it is
				// cleared if no foundation accepts the card.
				flung = true;
				if (!placeOnFoundation(source, card)) {
					source.addCard(card);
					flung = false;
				}
				break;
			default:
				source.addCard(card);
				break;
			}
		}
	}

	@Override
	public void initGame(Bundle extras) {
		initializing = true;

		switch (variant) {
		case 0:
			setGameType(INDIAN);
			break;
		case 1:
			setGameType(JOSEPHINE);
			break;
		case 2:
			setGameType(LITTLEFORTY);
			break;
		case 3:
			setGameType(THIEVESOFEGYPT);
			break;
		case 4:
			setGameType(THIEVESOFEGYPT_HARD);
			break;
		default:
			break;
		}

		redeals = 1;
		cardTotal = 104;

		pileCount = 20;

		piles = new CardPile[pileCount];

		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(1);

		switch (variant) {
		case 2:
			redeals = -1;
			piles[1].setVisibleCount(3);
			break;
		default:
			break;
		}

		for (int i = 0; i < 8; ++i) { // Foundation piles 2-9
			piles[i + 2] = CardPile.createPile(CardPile.SEQ_SINK_NO_GRAB, i + 2,
					this);
		}

		for (int i = 0; i < 10; ++i) { // Tableau piles 10-19
			piles[i + 10] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 10,
					this);
			piles[i + 10].setMoveLimit(4);
			piles[i + 10].setSinkLimit(3);
			switch (variant) {
			case 0:
				piles[i + 10].setType(1);
				piles[i + 10].setGroupSize(1);
				piles[i + 10].setGrabMode(2);
				piles[i + 10].setReleaseLimit(2);
				break;
			case 1:
				piles[i + 10].setType(1);
				piles[i + 10].setGrabMode(5);
				piles[i + 10].setGroupSize(3);
				break;
			case 2:
				piles[i + 10].setType(1);
				piles[i + 10].setGrabMode(1);
				piles[i + 10].setGroupSize(3);
				break;
			case 3:
			case 4:
				piles[i + 10].setType(2);
				piles[i + 10].setGrabMode(2);

				piles[i + 10].setGroupSize(3);
				break;
			}
			piles[i + 10].setVisibleGroup(3);
		}

		// A bundle is used only when its pile and card counts match; the value and suit arrays
		// list cards pile by pile, split by anchorCardCount.
		if (extras != null) {
			int pileCount = extras.getInt("cardAnchorCount");
			int cardCount = extras.getInt("cardCount");
			if (pileCount == this.pileCount && cardCount == this.cardTotal) {
				int[] piled = extras.getIntArray("anchorCardCount");
				int[] fixed = extras.getIntArray("anchorHiddenCount");
				int[] values = extras.getIntArray("value");
				int[] suits = extras.getIntArray("suit");

				redeals = extras.getInt("rulesExtra");

				int n = 0;
				for (int p = 0; p < this.pileCount; ++p) {
					for (int c = 0; c < piled[p]; ++c) {
						Card card = new Card(values[n], suits[n]);
						piles[p].addCard(card);
						++n;
					}
					piles[p].setFixedCount(fixed[p]);
				}

				// baseScore is zeroed so getScore counts only foundations: a saved 70 with 12
				// foundation cards gives 70 - (-10 + 60) = 20, and getScore returns 70 again.
				if (redeals != -1) {
					baseScore = 0;
					int savedScore = extras.getInt("score");
					baseScore = savedScore - getScore();
				}

				initializing = false;
				return;
			}
		}

		int cards = 0; // Number of cards to deal to the tableau.
		int fixed = 0; // Number of hidden cards at the bottom of each pile.

		switch (variant) {
		case 0:
			cards = 3;
			fixed = 1;
			break;
		case 1:
			cards = 5;
			fixed = 0;
			break;
		case 2:
			cards = 4;
			fixed = 0;
			break;
		default:
			cards = 3;
			fixed = 1;
			break;
		}

		deck = new Deck(2);

		// Piles 10 to 15 get 1, 3, 5, 7, 9 and 11 cards and piles 16 to 19 get 8, 6, 4 and 2, 56
		// in all, leaving 48 for the stock; variant 4 hides all but each top card.
		if (variant == 3 || variant == 4) {
			for (int p = 0; p < 6; ++p) {
				for (int c = 0; c < p * 2 + 1; ++c) {
					piles[p + 10].addCard(deck.draw());
				}
				if (variant == 4) {
					piles[p + 10].setFixedCount(p * 2);
				}
			}

			for (int p = 0; p < 4; ++p) {
				for (int c = 0; c < 8 - p * 2; ++c) {
					piles[p + 16].addCard(deck.draw());
				}
				if (variant == 4) {
					piles[p + 16].setFixedCount(8 - p * 2 - 1);
				}
			}

		} else if (variant == 2) {
			// Forty cards dealt, 64 left for the stock.
			for (int i = 0; i < 10; ++i) {
				for (int c = 0; c < 4; ++c) {
					piles[i + 10].addCard(deck.draw());
				}
			}
		} else {
			// Variant 0 deals 30 cards with one hidden each; variant 1 deals 50 open cards.
			for (int i = 0; i < 10; ++i) {
				for (int c = 0; c < cards; ++c) {
					piles[i + 10].addCard(deck.draw());
				}
				piles[i + 10].setFixedCount(fixed);
			}
		}

		while (!deck.isEmpty()) {
			piles[0].addCard(deck.draw());
		}

		initializing = false;
	}

	@Override
	public boolean handleMove(Selection selection) {
		// Only single cards are handled: one any foundation accepts is flung and true is returned;
		// otherwise cards go back to their source and false is returned.
		if (selection.getCount() == 1) {
			CardPile origin = selection.getSource();
			Card card = selection.take(false)[0];

			for (int i = 0; i < 8; i++) {
				if (piles[i + 2].canAcceptCard(card)) {
					flingCard(origin, card);
					return true;
				}
			}
			origin.addCard(card);
		} else {
			selection.returnToSource();
		}

		return false;
	}

	@Override
	public void setBaseScore(int score) {
		this.baseScore = score;
	}

	@Override
	public boolean isScored() {
		return false;
	}

	@Override
	public String getLabel() {
		return "";
	}

	@Override
	public int getRedeals() {
		return redeals;
	}

	@Override
	public boolean canAutoMove() {
		return false;
	}

	@Override
	public int getScore() {
		int s = 0;
		// Scored only when redeals is not -1: baseScore - 10 plus 5 per foundation card. For example,
		// baseScore 0 with 12 foundation cards gives -10 + 60 = 50.
		if (redeals != -1) {
			s = baseScore - 10;
			for (int i = 0; i < 8; ++i) {
				s += piles[i + 2].getCount() * 5;
			}
		}
		return s;
	}

	@Override
	public void onRecycleUndone() {
		if (redeals != -1) {
			++redeals;
			piles[0].setSelectable(false);
		}
	}
	
	/**
	 * Each empty column takes the waste top card, or the stock top card once the waste is empty,
	 * with one Move per fill; columns stay empty when both are exhausted.
	 */
	public void fillEmptyColumns(){
		for (int i = 0; i < 10; ++i) {
			if (piles[i + 10].getCount() == 0){
				if (piles[1].getCount() > 0) {
					piles[i + 10].addCard(piles[1].popCard());
					undoStack.push(new Move(1, i + 10, 1, true, false));
				} else if (piles[0].getCount() > 0) {
					piles[i + 10].addCard(piles[0].popCard());
					undoStack.push(new Move(0, i + 10, 1, true, true));
				}
			}
		}
	}
}
