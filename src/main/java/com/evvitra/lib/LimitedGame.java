/*
 * Runs a two-deck solitaire game with twelve tableau columns: pile 0 is the stock, 1 the waste, 2
 * to 9 the foundations and 10 to 21 the tableau. initGame must run first to build the piles and
 * restore or deal. Stock taps turn one card at a time with no recycling. Flings and smart moves go
 * through placeOnFoundation, whose foundation adds return through onPileEvent for the win test or
 * further auto-moves.
 */
package com.evvitra.lib;

import android.os.Bundle;

/** Patience class with twelve tableau piles. */
final class LimitedGame extends DealGameBase {
	private int variant = 0;
	private int baseScore;
	private boolean threeCardDraw;
	/**
	 * Starts at 1 and becomes -1 after a fresh deal, so scoring is off; only a restored game keeps
	 * the saved count from rulesExtra.
	 */
	private int redeals;

	public LimitedGame() {
		super(0);
		variant = 0;
	}

	/** Attempt to place a card on a foundation pile. */
	private boolean placeOnFoundation(CardPile pile, Card card) {
		for (int i = 0; i < 8; ++i) {
			if (!piles[i + 2].canAcceptCard(card)) {
				continue;
			} else {
				undoStack.push(new Move(pile.getIndex(), i + 2, 1, false, false));
				animator.start(card, piles[i + 2]);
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
			// i reaches 12 only when none of piles 10 to 21 gave up a card, which ends the move
			// sequence.
			int i = 0;
			for (; i < 12; ++i) {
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
			if (i == 12) {
				flung = false;
				view.onMoveFinished();
			}
			break;
		}
	}

	@Override
	public void layoutCards(int w, int h) {
		// With w 1300, card width 90 and a column count of 12, the gap is (1300 - 1080 + 1) / 13 =
		// 17.
		int margin = (w - Card.getCardWidth() * Card.getColumnCount()) + 1;
		int extra = (h - (Card.getCardHeight() * 2 + 120));
		margin = margin / (Card.getColumnCount() + 1);

		// Stock pile
		piles[0].setOrigin(Card.getCardWidth() + (Card.getCardWidth() + margin) * 0,
				20 + (Card.getCardHeight() / 2));

		// Waste pile.
		piles[1].setOrigin(Card.getCardWidth() + (Card.getCardWidth() + margin) * 1,
				20 + (Card.getCardHeight() / 2));

		// Foundation piles.
		for (int i = 2; i < 10; ++i) {
			// With those numbers, pile 2 sits at 180 + 2 * 107 = 394.
			final int m = (Card.getCardWidth() * 2 + ((i) * (Card.getCardWidth() + margin)));
			piles[i].setOrigin(m, 20 + (Card.getCardHeight() / 2));
			piles[i].setMaxLength(extra);
		}

		// Tableau piles.
		for (int i = 0; i < 12; ++i) {
			// Columns start one margin in, step by card width plus margin, and sit two card
			// heights plus 20 down.
			piles[i + 10].setOrigin(((i) * (Card.getCardWidth() + margin)) + margin, 20
					+ Card.getCardHeight() * 2);
			piles[i + 10].setMaxLength(extra);
		}

		// Make sure to anchor the stock and tableau piles at top.
		piles[0].anchorAtOrigin();
		piles[9].setHitRight(w);

		piles[10].anchorAtOrigin();
		piles[21].setHitRight(w);

		for (int i = 0; i < 12; ++i) { // Lock tableau piles.
			piles[i + 10].setLimitY(h);
		}
	}

	@Override
	public void onPileEvent(int type, CardPile pile) {
		if (initializing) { return; }

		// An empty stock is only marked selectable; there is no recycle here.
		if (type == EVENT_DEAL) { // Stock pile.
			if (piles[0].getCount() == 0) {
				piles[0].setSelectable(true);
			} else {
				piles[1].addCard(piles[0].popCard());
				if (piles[0].getCount() == 0) { 
					piles[0].setSelectable(true);
				}
				undoStack.push(new Move(0, 1, 1, true, false));
			}
		} else if (type == EVENT_STACK_ADD) {
			// The test runs on every add event, not only foundation adds, and needs 13 cards on
			// each of the eight foundations.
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
				autoMove();
			} else {
				view.onMoveFinished();
				flung = false;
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

		if (variant == 0) {
			setGameType(LIMITED);
		}

		redeals = 1;

		cardTotal = 104;

		pileCount = 22;

		piles = new CardPile[pileCount];

		piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
		piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(1);

		for (int i = 0; i < 8; ++i) { // Foundation piles 2-9
			piles[i + 2] = CardPile.createPile(CardPile.SEQ_SINK_NO_GRAB, i + 2,
					this);
		}

		for (int i = 0; i < 12; ++i) { // Tableau piles 10-21
			piles[i + 10] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 10,
					this);
			piles[i + 10].setType(1);
			piles[i + 10].setMoveLimit(4);
			piles[i + 10].setSinkLimit(3);
			if (variant == 0) {
				piles[i + 10].setGrabMode(5);
			}
			piles[i + 10].resetFlags();
			piles[i + 10].setGroupSize(2);
			piles[i + 10].setVisibleGroup(3);
		}

		if (extras != null) {
			int pileCount = extras.getInt("cardAnchorCount");
			int cardCount = extras.getInt("cardCount");
			// A saved layout is used only if its pile and card counts match; cards are rebuilt in
			// order from the flat value and suit arrays.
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

				if (redeals != -1) {
					baseScore = 0;
					int savedScore = extras.getInt("score");
					// Reproduces the saved score: a saved 60 with 10 foundation cards gives 60 -
					// (-10 + 50) = 20.
					baseScore = savedScore - getScore();
				}

				initializing = false;
				return;
			}
		}

		// variant stays 0, so 36 open cards go to the twelve columns and 68 to the stock.
		int cards = 3; // Number of cards to deal to each tableau pile.

		if (variant == 1) {
			cards = 5;
		}

		deck = new Deck(2);
		for (int i = 0; i < 12; ++i) {
			for (int c = 0; c < cards; ++c) {
				piles[i + 10].addCard(deck.draw());
			}
			piles[i + 10].setFixedCount(0);
		}

		while (!deck.isEmpty()) {
			piles[0].addCard(deck.draw());
		}

		// A fresh game thus scores 0 and takes a Normal name in getName.
		redeals = -1;
		initializing = false;
	}

	@Override
	public boolean handleMove(Selection selection) {
		// A single card is flung to a foundation that accepts it; otherwise the card, or a larger
		// selection, returns to its source.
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
}
