package com.evvitra.lib;

import android.os.Bundle;

/**
 * This class plays a seven column Spider game with one, two or four
 * suits. The number of suits in the deck is given when the game is
 * created.
 */
final class SpiderSmallGame extends SolitaireGame {

    /** Flag indicating whether the dealing is occurring. */
    private boolean dealing;

    /** The number of suits in the deck. */
    public int suitCount;

    /**
     * Creates an instance of {@code SpiderSmallGame}.
     * @param suit The number of suits in the deck.
     */
    public SpiderSmallGame(int suit) {
        // Only 1, 2 and 4 call setGameType; any other value sets no game type here.
        suitCount = suit;
        switch (suitCount) {
            case 1:
                setGameType(SPIDERRETE_1SUIT);
                break;
            case 2:
                setGameType(SPIDERRETE_2SUIT);
                break;
            case 4:
                setGameType(SPIDERRETE_4SUIT);
                break;
        }
    }

    /**
     * Returns the name of the game.
     * @return The game name.
     */
    @Override
    public final String getName() {
        // These names are the same ones SpiderGame returns.
        if (suitCount == 1) {
            return "Spider1Suit";
        } else if (suitCount == 2) {
            return "Spider2Suit";
        } else {
            return "Spider4Suit";
        }
    }

    /**
     * There are no idle events in this game.
     * @param event The idle event code.
     */
    @Override
    public final void onIdle(int event) { }

    /**
     * Arranges the card piles on the game canvas.
     * @param width  The canvas width, in pixels.
     * @param height The canvas height, in pixels.
     */
    @Override
    public final void layoutCards(int width, int height) {
        // Seven columns share the spare width in seven gaps, with half a gap at the left edge.
        int margin = (width - Card.getCardWidth() * 7) / 7;
        for (int r = 0; r < 7; r++) {
            piles[r].setOrigin(margin / 2 + r * (Card.getCardWidth() + margin), 10);
            piles[r].setMaxLength(height - 120);
        }

        piles[0].anchorAtOrigin();
        piles[6].setHitRight(width);

        for (int r = 0; r < 7; r++) {
            piles[r].setLimitY(height);
        }

        // Pile 7 is the stock and pile 8 is the foundation; both are placed left of the canvas.
        piles[7].setOrigin(-Card.getCardWidth() - 10, 0f); //Move stock and foundation
        piles[8].setOrigin(-Card.getCardWidth() - 10, 0f); //out of view.
    }

    /**
     * Helper method for handling pile click events.
     * @param event Indicates a click event that occurred.
     * @param pile  The pile receiving the event.
     */
    @Override
    public final void onPileEvent(int event, CardPile pile) {
        // Events raised while initGame fills the piles are ignored.
        if (initializing) { return; }

        if (event == EVENT_STACK_ADD) {
            if (pile.getCount() - pile.getFixedCount() >= 13) {
                Card[] cards = pile.getCards();

                // The top card must be an ace, and value reaches 14 only when a same suit run
                // continues up to a king.
                if (cards[pile.getCount() - 1].getValue() == Card.ACE) {
                    int i = pile.getCount() - 2;
                    int value = 2;
                    int suit = cards[i + 1].getSuit();
                    while (i >= 0 && value < 14 && cards[i].getValue() == value &&
                           cards[i].getSuit() == suit) {
                        i--;
                        value++;
                    }

                    if (value == 14) {
                        int index = pile.getIndex();
                        for (int r = 0; r < 13; r++) {
                            piles[8].addCard(pile.popCard());
                        }
                        undoStack.push(new Move(index, 8, 13, true, pile.popFixed()));

                        // All 52 cards on the foundation means four runs are complete.
                        if (piles[8].getCount() == cardTotal) {
                            notifyWon();
                        }
                    }
                }
            }

            // After pile 6 the next index is 7, the stock: the EVENT_DEAL_NEXT branch treats it as the
            // end of the deal.
            if (dealing) {
                int index = pile.getIndex();
                dropOnPile(EVENT_DEAL_NEXT, piles[index + 1]);
                view.setDealIndex(0);
            }
        }

        if (event == EVENT_DEAL) {
            view.setPlayingDeal(true);
            // Deals are ignored while the game is locked or a deal is already running.
            if (!locked && !dealing) {
                int dealSize = 0;
                if (piles[7].getCount() > 0) {
                    view.setDealIndex(0);

                    // dealSize is this deal's size, capped at 7. The Move stores it minus one because
                    // the first card is popped here.
                    if (piles[7].getCount() > 7) {
                        dealSize = 7;
                    } else {
                        dealSize = piles[7].getCount();
                    }
                    animator.start(piles[7].popCard(), piles[0]);
                    undoStack.push(new Move(7, 0, --dealSize, false));
                    dealing = true;

                    view.setPlayingDeal(true);
                }

                // When this deal takes the last stock card, dealing is cleared right away and
                // deals are disabled.
                if (piles[7].getCount() == 0) {
                    view.setDealEnabled(false);
                    dealing = false;
                    view.setPlayingDeal(false);
                    view.updateStatus();
                }
            }
        }

        if (event == EVENT_DEAL_NEXT) {
            view.setPlayingDeal(true);
            // Cards go only to tableau piles 0 to 6; any other pile, or an empty stock, ends the
            // deal.
            if (piles[7].getCount() > 0 && pile.getIndex() < 7) {
                animator.start(piles[7].popCard(), pile);
            } else {
                view.onMoveFinished();
                dealing = false;
                view.setPlayingDeal(false);
                // The deal has ended: an empty stock disables further deals.
                if (piles[7].getCount() == 0) {
                    view.setDealEnabled(false);
                }
            }
        }
    }

    /**
     * Asynchronous callback for listening to the completion of animated moves.
     * @param animType Indicator of the type of built-in animation used.
     * @param pile     The intended receiver of the card drop.
     * @param card     The card that was moved.
     */
    @Override
    public final void onCardMove(int animType, CardPile pile, Card card) {
        pile.addCard(card);
    }

    /**
     * Initializes the game. The deck can be reloaded using the
     * data stored from a previous saved game, otherwise it will
     * generate a randomly shuffled deck.
     * @param state The stored object state if the player is
     *              resuming a saved game; {@code null} otherwise.
     */
    @Override
    public final void initGame(Bundle state) {
        initializing = true;
        dealing = false;

        view.setDealEnabled(true);

        // One deck of 52 cards. Piles 0 to 6 are the tableau, 7 is the stock and 8 is the
        // foundation.
        cardTotal = 52;
        pileCount = 9;
        piles = new CardPile[pileCount];

        //Tableau piles
        for (int r = 0; r < 7; r++) {
            //Anchor pile
            piles[r] = CardPile.createPile(CardPile.SPIDER_STACK, r, this);

            //Tableau
            piles[r] = CardPile.createPile(CardPile.GENERIC_ANCHOR, r, this);

            //Set pile rules
            piles[r].setMoveLimit(4);
            piles[r].setPickup(1);
            piles[r].setSinkLimit(3);
            piles[r].setDropMode(5);
            piles[r].setGroupSize(3);
            piles[r].setVisibleGroup(3);
            piles[r].markIdle();
        }

        piles[7] = CardPile.createPile(CardPile.DEAL_FROM, 7, this);
        piles[8] = CardPile.createPile(CardPile.DEAL_TO, 8, this);

        // Saved state is used only when it matches 9 piles and 52 cards.
        if (state != null && state.getInt("cardAnchorCount") == 9 && state.getInt("cardCount") == 52) {
            int[] anchorCardCount = state.getIntArray("anchorCardCount");
            int[] anchorHiddenCount = state.getIntArray("anchorHiddenCount");
            int[] values = state.getIntArray("value");
            int[] suits = state.getIntArray("suit");

            //Reload cards
            int index = 0;
            // values and suits are flat arrays in pile order, and each pile consumes
            // anchorCardCount[pileIdx] entries.
            for (int pileIdx = 0; pileIdx < pileCount; pileIdx++) {
                for (int n = 0; n < anchorCardCount[pileIdx]; n++) {
                    Card card = new Card(values[index], suits[index]);
                    piles[pileIdx].addCard(card);

                    index++;
                }

                //Set fixed count
                piles[pileIdx].setFixedCount(anchorHiddenCount[pileIdx]);
            }
        } else {
            // One deck with the chosen number of suits.
            deck = new Deck(1, suitCount);

            //Setup tableau
            for (int col = 0; col < 7; col++) {
                // Pile col gets col + 1 cards, all but the top one locked. That places 28 cards on
                // the tableau and leaves 24 in the stock.
                int i = col + 1; //First pile has 1 card.
                while (i > 0) {
                    i--;
                    piles[col].addCard(deck.draw());
                }
                piles[col].setFixedCount(col);
            }

            //Deal remaining cards to stock pile
            while (!deck.isEmpty()) {
                piles[7].addCard(deck.draw());
            }
        }

        // A restored empty stock disables further deals.
        if (piles[7].getCount() == 0) {
            view.setDealEnabled(false);
        }
        initializing = false;
    }

    /**
     * Sets whether the game is locked.
     * @param value {@code true} if the game is locked;
     *              {@code false} otherwise.
     */
    @Override
    public final void setLocked(boolean value) {
        locked = value;
    }

    /**
     * Auto-move is always enabled in this game.
     * @return Specifies if auto move is enabled.
     */
    @Override
    public final boolean canAutoMove() {
        return true;
    }

    /**
     * This game label represents the number of deals left
     * in the stock pile.
     * @return A descriptive string.
     */
    @Override
    public final String getLabel() {
        String label = null;
        // Deals left is the stock count divided by 7, rounded up: the last deal takes the 3 cards
        // left. For example, 24 cards give "4".
        int dealsLeft = (piles[7].getCount() + 6) / 7;
        if (dealsLeft == 1) {
            label = "1";
        } else {
            label = "" + dealsLeft;
        }

        return label;
    }

    /** Counts the completed suit sets and reports a win. */
    @Override
    public final void onPause() {
        int sets = 0;
        for (int i = 0; i < 7; i++) {
            int rankMatches = 0;
            int suitMatches = 0;
            if (piles[i].getCount() == 13) {
                for (int r = 0; r < 13; r++) {
                    if (piles[i].cards[r].getValue() - (13 - r) == 0) {
                        rankMatches++;
                    }
                    if (piles[i].cards[0].getSuit() == piles[i].cards[r].getSuit()) {
                        suitMatches++;
                    }

                    if (rankMatches == 13 && suitMatches == 13) {
                        sets++;
                        rankMatches = 0;
                        suitMatches = 0;
                    }
                }
            }
        }

        // A win is reported only when four sets are counted.
        if (sets == 4) { //4 sets required for win.
            notifyWon();
        }
    }
}
