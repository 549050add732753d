package com.evvitra.lib;

import android.os.Bundle;

/**
 * This class plays Tri-Peaks Solitaire.
 */
final class TriPeaksGame extends SolitaireGame {

    /** The game variant. */
    private int variant = 0;

    /** Extra rule state; -1 disables the score bonus. */
    private int rulesExtra;

    /** Offset added to the computed score. */
    private int scoreOffset;

    /**
     * Creates an instance of {@code TriPeaksGame}.
     * @param variation The game variant.
     */
    public TriPeaksGame(int variation) {
        variant = variation;
    }

    /**
     * Returns the name of the game.
     * @return The game name.
     */
    @Override
    public final String getName() {
        return "Tri-Peaks Solitaire";
    }

    /**
     * Stops the fling chain on the matching idle event.
     * @param event The idle event code.
     */
    @Override
    public final void onIdle(int event) {
        // Idle event 4 ends a fling chain, but never while the game is initializing.
        if (!initializing && event == EVENT_SMART_MOVE) {
            flung = false;
            view.onMoveFinished();
        }
    }

    /**
     * Arranges the card piles on the game canvas.
     * @param width  The canvas width, in pixels.
     * @param height The canvas height, in pixels.
     */
    @Override
    public final void layoutCards(int width, int height) {
        int margin = (width - Card.getCardWidth() * 7) / 8;
        // The integer division happens first. For example, a card height of 150 gives 1 * 2 = 2,
        // and any height under 100 gives 0.
        int space = Card.getCardHeight() / 100 * 2;

        //Stock and discard piles
        int x = (int) (width / 2 - Card.getCardWidth() - Card.getCardWidth() * 1.5 - space * 15);
        // The stock (pile 0) and discard (pile 1) sit one card height below the vertical centre.
        int y = height / 2 + Card.getCardHeight();

        piles[0].setOrigin(x + Card.getCardWidth() * 2 - Card.getCardWidth() / 2, y);
        piles[1].setOrigin(x + Card.getCardWidth() * 3 - Card.getCardWidth() / 2 +
                           margin / 2 - 6, y);

        // Each of the three peaks gets a third of the spare width.
        x = (width - Card.getCardWidth()) / 3; //Use three columns
        int cx = x - x / 2 + Card.getCardWidth() / 2;
        // Each lower row shifts right by half a card width and down by a third of a card height.
        int rowShift = Card.getCardWidth() / 2;
        x = cx - space * 3;

        piles[2].setOrigin(x, 10);
        piles[3].setOrigin(x + rowShift, Card.getCardHeight() / 3 + 10);
        piles[4].setOrigin(x + rowShift * 2, Card.getCardHeight() / 3 * 2 + 10);

        // The next peak starts three card widths plus two spaces to the right.
        x = x + space * 2 + Card.getCardWidth() * 3;

        piles[5].setOrigin(x, 10);
        piles[6].setOrigin(x + rowShift, Card.getCardHeight() / 3 + 10);
        piles[7].setOrigin(x + rowShift * 2, Card.getCardHeight() / 3 * 2 + 10);

        x = x + space * 2 + Card.getCardWidth() * 3;

        piles[8].setOrigin(x, 10);
        piles[9].setOrigin(x + rowShift, Card.getCardHeight() / 3 + 10);
        piles[10].setOrigin(x + rowShift * 2, Card.getCardHeight() / 3 * 2 + 10);
        // Pile 11 is a fourth row holding the single last card.
        piles[11].setOrigin(x + rowShift * 3, Card.getCardHeight() / 3 * 3 + 10);

        piles[0].anchorAtOrigin();
        piles[11].setHitRight(width);
    }

    /**
     * Helper method for handling pile click events.
     * @param event Indicates a click event that occurred.
     * @param pile  The pile receiving the event.
     */
    @Override
    public final void onPileEvent(int event, CardPile pile) {
        if (initializing) { return; }

        if (event == EVENT_DEAL) {
            // An empty stock is made selectable; otherwise the top stock card moves to the discard
            // pile as an undoable move.
            if (piles[0].getCount() == 0) {
                piles[0].setSelectable(true);
            } else { //Add next card to discard pile
                piles[1].addCard(piles[0].popCard());
                undoStack.push(new Move(0, 1, 1, true, false));

                if (piles[0].getCount() == 0) {
                    piles[0].setSelectable(true);
                }
            }
        }

        if (event == EVENT_STACK_ADD) {
            //Are the tableau piles empty
            if (piles[2].getCount() == 0 && piles[3].getCount() == 0 &&
                piles[4].getCount() == 0 && piles[5].getCount() == 0 &&
                piles[6].getCount() == 0 && piles[7].getCount() == 0 &&
                piles[8].getCount() == 0 && piles[9].getCount() == 0 &&
                piles[10].getCount() == 0 && piles[11].getCount() == 0) {

                notifyWon();
            } else {
                //Continue flinging the discarded cards
                if (autoMoveMode == AutoMoveMode.ALWAYS ||
                    autoMoveMode == AutoMoveMode.FLING && flung) {
                    autoMove();
                } else {
                    view.onMoveFinished();
                    flung = false;
                }
            }
        }
    }

    /**
     * Asynchronous callback for listening to the completion of animated moves.
     * @param event Indicator of the type of built-in animation used.
     * @param pile     The intended receiver of the card drop.
     * @param card     The card that was moved.
     */
    @Override
    public final void onCardMove(int event, CardPile pile, Card card) {
        if (initializing) {
            pile.addCard(card);
            return;
        }

        // Animation type 3 is a fling. current is the pile one index lower; for pile 2 that is the
        // discard pile.
        if (event == EVENT_FLING) {
            flung = true;
            CardPile current = piles[pile.getIndex() - 1];
            boolean moved = false;
            if (piles[1].canAcceptCard(card)) {
                undoStack.push(new Move(pile.getIndex(), 1, 1, false, pile.popFixed()));
                animator.start(card, piles[1]);

                if (current.popFixed()) {
                    undoStack.push(new Move(current.getIndex(), 0, 0, false, true));
                }

                moved = true;
            }

            // A rejected card returns to its own pile and the fling chain stops.
            if (!moved) { //Take the card back
                pile.addCard(card);
                flung = false;
            }
        } else {
            pile.addCard(card);
        }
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

        // Only variants 0 and 1 call setGameType.
        if (variant == 0) {
            setGameType(TRIPEAKS);
        }
        if (variant == 1) {
            setGameType(TRIPEAKS_EASY);
        }

        cardTotal = 52;
        pileCount = 12;
        piles = new CardPile[pileCount];

        piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);
        piles[1] = CardPile.createPile(CardPile.DEAL_TOGOLF, 1, this);

        // The ten tableau piles are indexes 2 to 11.
        for (int p = 0; p < 10; p++) {
            piles[p + 2] = CardPile.createPile(CardPile.PYRAMID_GOLF, p + 2, this);
            piles[p + 2].setMoveLimit(5);
            piles[p + 2].resetFlags();
            piles[p + 2].markFlipped();
            piles[p + 2].setReleaseLimit(1);
            piles[p + 2].setVisibleGroup(3);
        }

        // Saved state is used only when it matches 12 piles and 52 cards. rulesExtra is restored
        // only from saved state, and a new deal leaves it unchanged.
        if (state != null && state.getInt("cardAnchorCount") == 12 && state.getInt("cardCount") == 52) {
            int[] anchorCardCount = state.getIntArray("anchorCardCount");
            int[] anchorHiddenCount = state.getIntArray("anchorHiddenCount");
            int[] values = state.getIntArray("value");
            int[] suits = state.getIntArray("suit");
            rulesExtra = state.getInt("rulesExtra");

            //Reload cards
            int c = 0;
            for (int pileIdx = 0; pileIdx < 12; pileIdx++) {
                for (int n = 0; n < anchorCardCount[pileIdx]; n++) {
                    Card card = new Card(values[c], suits[c]);
                    piles[pileIdx].addCard(card);

                    c++;
                }

                //Set fixed count
                piles[pileIdx].setFixedCount(anchorHiddenCount[pileIdx]);
            }

            if (rulesExtra != -1) {
                //Adjust the offset so the score matches the saved score
                scoreOffset = 0;
                // The offset is zeroed first so that getScore returns only the pile part. For
                // example, a saved score of 10 with 8 cards in piles 2 to 5 gives getScore -52 +
                // 40 = -12, so the offset becomes 22 and the restored score is 22 - 52 + 40 = 10.
                scoreOffset = state.getInt("score") - getScore();
            }
        } else {
            deck = new Deck(1); //Setup a new deck

            // Each peak gets three piles of 4, 3 and 2 cards. Variant 0 locks all but the top card
            // of each pile. pileIndex ends at 11.
            int pileIndex = 2;
            for (int p = 0; p < 3; p++) { //Deal pyramids
                for (int r = 0; r < 3; r++) {
                    int i = 4 - r;
                    while (i > 0) { //Stack cards
                        piles[pileIndex].addCard(deck.draw());
                        i--;
                    }

                    if (variant == 0) {
                        piles[pileIndex].setFixedCount(3 - r);
                    }

                    pileIndex++;
                }
            }

            //Last card in row
            piles[pileIndex].addCard(deck.draw());

            //Deal remaining cards to stock pile
            while (!deck.isEmpty()) {
                piles[0].addCard(deck.draw());
            }
        }

        initializing = false;
    }

    /**
     * Flings a single selected card to the discard pile when it is
     * accepted there, otherwise returns the selection to its source.
     * @param  selection The currently selected card.
     * @return {@code true} if the card was flung; {@code false} otherwise.
     */
    @Override
    public final boolean handleMove(Selection selection) {
        // Only a single card can be flung, and only when it is released away from its source's top
        // and the discard pile accepts it.
        if (selection.getCount() == 1) {
            CardPile source = selection.getSource();
            Card card = selection.take(false)[0];

            if (!source.hitTestTop(card.getX(), card.getY()) &&
                piles[1].canAcceptCard(card)) {
                flingCard(source, card);
                return true;
            }
            // The card returns to its source when the fling is refused.
            source.addCard(card); //Return the card to the card pile
        } else {
            selection.returnToSource();
        }

        return false;
    }

    /**
     * Sets the offset added to the computed score.
     * @param score The score offset.
     */
    @Override
    public final void setBaseScore(int score) {
        scoreOffset = score;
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
     * This label represents the number of cards left in the stock pile.
     * @return A descriptive string.
     */
    @Override
    public final String getLabel() {
        int remainingCards = piles[0].getCount();
        String label = null;

        if (remainingCards == 0) {
            label = "No cards left";
        } else if (remainingCards == 1) {
            label = "" + remainingCards + " card left";
        } else {
            label = "" + remainingCards + " cards left";
        }

        return label;
    }

    /**
     * Returns the extra rule state.
     * @return The extra rule state.
     */
    @Override
    public final int getRedeals() {
        // This returns rulesExtra, not the computed score.
        return rulesExtra;
    }

    /**
     * Specifies whether the extra rule state is in use.
     * @return Returns {@code true} if the state is not -1;
     *         {@code false} otherwise.
     */
    @Override
    public final boolean isScored() {
        return rulesExtra != -1;
    }

    /**
     * Computes the score from the offset and the cards left
     * in the first four tableau piles.
     * @return The score, or 0 when the extra rule state is -1.
     */
    @Override
    public final int getScore() {
        int score = 0;
        if (rulesExtra != -1) {
            // For example, an offset of 0 with 13 cards in piles 2 to 5 gives -52 + 65 = 13.
            score = scoreOffset - 52;
            for (int r = 0; r < 4; r++) {
                score += piles[r + 2].getCount() * 5;
            }
            return score;
        }

        return score;
    }

    /**
     * Advances the extra rule state and makes the stock pile
     * unselectable.
     */
    @Override
    public final void onRecycleUndone() {
        // While rulesExtra is -1, this does nothing and the stock keeps its selectable state.
        if (rulesExtra != -1) {
            rulesExtra++;
            piles[0].setSelectable(false);
        }
    }
}
