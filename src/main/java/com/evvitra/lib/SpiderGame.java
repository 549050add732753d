package com.evvitra.lib;

import android.os.Bundle;

/**
 * This class plays Spider with one, two or four suits. The number
 * of suits in the deck is given when the game is created.
 */
final class SpiderGame extends SolitaireGame {

    /** Flag indicating whether the dealing is occurring. */
    private boolean dealing;

    /** The number of suits in the deck. */
    public int suitCount;

    /**
     * Creates an instance of {@code SpiderGame}.
     * @param suit The number of suits in the deck.
     */
    public SpiderGame(int suit) {
        // Only 1, 2 and 4 call setGameType; any other value sets no game type here.
        suitCount = suit;
        switch (suitCount) {
            case 1:
                setGameType(SPIDER);
                break;
            case 2:
                setGameType(SPIDER_2SUIT);
                break;
            case 4:
                setGameType(SPIDER_4SUIT);
                break;
        }
    }

    /**
     * Returns the name of the game.
     * @return The game name.
     */
    @Override
    public final String getName() {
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
        // The space left after ten cards is split into ten gaps, with half a gap at the left edge.
        // For example, width 800 and card width 70 give a margin of 10, so column 0 starts at x 5
        // and column 1 at x 85.
        int margin = (width - Card.getCardWidth() * 10) / 10;
        for (int r = 0; r < 10; r++) {
            piles[r].setOrigin(margin / 2 + r * (Card.getCardWidth() + margin), 10);
            piles[r].setMaxLength(height - 120);
        }

        piles[0].anchorAtOrigin();
        piles[9].setHitRight(width);

        for (int r = 0; r < 10; r++) {
            piles[r].setLimitY(height);
        }

        // Negative x places both piles left of the canvas. Pile 10 is the stock and pile 11 is the
        // foundation.
        piles[10].setOrigin(-Card.getCardWidth() - 10, 0f); //Move stock and foundation
        piles[11].setOrigin(-Card.getCardWidth() - 10, 0f); //out of view.
    }

    /**
     * Helper method for handling pile click events.
     * @param event Indicates a click event that occurred.
     * @param pile  The pile receiving the event.
     */
    @Override
    public final void onPileEvent(int event, CardPile pile) {
        // Events raised while initGame fills the piles are ignored, so no run is removed and no
        // deal continues during loading.
        if (initializing) { return; }

        if (event == EVENT_STACK_ADD) {
            // A complete run needs at least 13 cards above the locked ones.
            if (pile.getCount() - pile.getFixedCount() >= 13) {
                Card[] cards = pile.getCards();

                // The top card must be an ace. The loop then walks downward expecting 2 through 13
                // of the ace's suit, and value is 14 only when a king of that suit ends the run.
                if (cards[pile.getCount() - 1].getValue() == Card.ACE) {
                    int i = pile.getCount() - 2;
                    int value = 2;
                    int suit = cards[i + 1].getSuit();
                    while (i >= 0 && value < 14 && cards[i].getValue() == value
                            && cards[i].getSuit() == suit) {
                        i--;
                        value++;
                    }

                    if (value == 14) {
                        int index = pile.getIndex();
                        // All 13 run cards go to the foundation before popFixed acts on the pile.
                        for (int r = 0; r < 13; r++) {
                            piles[11].addCard(pile.popCard());
                        }
                        undoStack.push(new Move(index, 11, 13, true, pile.popFixed()));

                        // All 104 cards on the foundation means eight runs are complete.
                        if (piles[11].getCount() == cardTotal) {
                            notifyWon();
                        }
                    }
                }
            }

            // During a deal, each card that lands triggers the drop onto the next pile. After pile
            // 9 this is pile 10, which the EVENT_DEAL_NEXT branch treats as the end of the deal.
            if (dealing) {
                int index = pile.getIndex();
                dropOnPile(EVENT_DEAL_NEXT, piles[index + 1]);
                view.setDealIndex(0);
            }
        }

        if (event == EVENT_DEAL) {
            view.setPlayingDeal(dealing || piles[10].getCount() > 0);
            view.setDealMode(1);
            // A deal already in progress ignores further deal clicks, although the view flags
            // above are still set.
            if (dealing) {
                return;
            }

            int dealSize = 0;
            if (piles[10].getCount() > 0) {
                view.setDealIndex(0);

                // dealSize is this deal's size, capped at 10. The Move stores it minus one because
                // the first card is popped here. For example, a stock of 50 stores 9.
                if (piles[10].getCount() > 10) {
                    dealSize = 10;
                } else {
                    dealSize = piles[10].getCount();
                }
                animator.start(piles[10].popCard(), piles[0]);
                undoStack.push(new Move(10, 0, --dealSize, false));
                dealing = true;

                view.setPlayingDeal(true);
            }

            // An empty stock disables further deals.
            if (piles[10].getCount() == 0) {
                view.setDealEnabled(false);
            }
        }

        if (event == EVENT_DEAL_NEXT) {
            view.setPlayingDeal(true);

            // Cards go only to tableau piles 0 to 9; any other pile, or an empty stock, ends the
            // deal.
            if (piles[10].getCount() > 0 && pile.getIndex() < 10) {
                animator.start(piles[10].popCard(), pile);
            } else {
                view.onMoveFinished();
                dealing = false;
                view.setPlayingDeal(false);
                // The deal has ended: an empty stock disables further deals.
                if (piles[10].getCount() == 0) {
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
        // The card is added only when its animation completes; SpiderPile.addCard then raises the
        // drop event.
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

        // 104 cards means two decks. Piles 0 to 9 are the tableau, 10 is the stock and 11 is the
        // foundation.
        cardTotal = 104;
        pileCount = 12;
        piles = new CardPile[pileCount];

        //Tableau piles
        for (int r = 0; r < 10; r++) {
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

        piles[10] = CardPile.createPile(CardPile.DEAL_FROM, 10, this);
        piles[11] = CardPile.createPile(CardPile.DEAL_TO, 11, this);

        // Saved state is used only when it matches this layout of 12 piles and 104 cards;
        // otherwise a new deck is dealt.
        if (state != null && state.getInt("cardAnchorCount") == 12 && state.getInt("cardCount") == 104) {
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
            deck = new Deck(2, suitCount); //Setup a new deck

            // 54 cards are dealt round by round across ten columns. Columns 0 to 3 get 6 cards and
            // columns 4 to 9 get 5, which leaves 50 in the stock for five deals of ten.
            int toDeal = 54;
            while (toDeal > 0) {
                for (int col = 0; col < 10; col++) {
                    // This check stops the final round part way, since 54 is five full rounds plus
                    // 4.
                    if (toDeal > 0) {
                        toDeal--;
                        piles[col].addCard(deck.draw());

                        //Lock card
                        piles[col].setFixedCount(piles[col].getCount() - 1);
                    }
                }
            }

            //Deal remaining cards to stock pile
            while (!deck.isEmpty()) {
                piles[10].addCard(deck.draw());
            }
        }

        // A restored empty stock disables further deals.
        if (piles[10].getCount() == 0) {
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
        // Deals left is the stock count divided by 10. For example, 50 cards give "5". Both
        // branches produce the same text.
        int dealsLeft = piles[10].getCount() / 10;
        if (dealsLeft == 1) {
            label = "1";
        } else {
            label = "" + dealsLeft;
        }

        return label;
    }
}
