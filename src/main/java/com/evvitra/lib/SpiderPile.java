package com.evvitra.lib;

/**
 * This class customizes a FanPile for Spider specific rules.
 */
final class SpiderPile extends FanPile {

    /**
     * {@inheritDoc}
     * @param card The card to be added.
     */
    @Override
    public final void addCard(Card card) {
        super.addCard(card);
        // Every added card raises drop event 2 on the game. That is where SpiderGame checks for a
        // complete run and continues a deal.
        game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean canAccept(Selection selection, int pad) {
        Card card = selection.getFirstCard();
        // The drop is hit tested at the centre of the dragged card.
        float cx = card.getX() + Card.getCardWidth() / 2;
        float cy = card.getY() + Card.getCardHeight() / 2;

        Card pileCard = null;
        if (cardCount > 0) {
            pileCard = cards[cardCount - 1];
        }

        boolean hit = hitTestOffset(cx, cy, pad);

        // An empty pile accepts any card. Otherwise the card must be one lower than the top card,
        // and suit is ignored.
        return hit && (pileCard == null || card.getValue() == pileCard.getValue() - 1);
    }

    /**
     * {@inheritDoc}
     * @param x X screen coordinate.
     * @param y Y screen coordinate.
     */
    @Override
    public final boolean onTap(float x, float y) {
        // A tap is accepted only when the top card is one lower than, and the same suit as, the
        // card beneath it.
        if (super.onTap(x, y)) {
            Card lastCard = cards[cardCount - 1];
            Card nextCard = cards[cardCount - 2];

            if (lastCard.getSuit() == nextCard.getSuit() &&
                lastCard.getValue() == nextCard.getValue() - 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     * @param x X screen coordinate.
     * @param y Y screen coordinate.
     */
    @Override
    public final boolean onDoubleTap(float x, float y) {
        // A double tap is accepted only at or below a point half a card above the first card of
        // the movable run.
        return super.onTap(x, y) &&
               y >= cards[cardCount - getRunLength()].getY() - Card.getCardHeight() / 2;
    }

    /**
     * {@inheritDoc}
     * @return The movable group size.
     */
    @Override
    public final int getRunLength() {
        // Piles with fewer than two cards return their own count, 0 or 1.
        int groupSize = 1;
        if (cardCount < 2) {
            return cardCount;
        }

        int i = cardCount - 2;
        int value = cards[cardCount - 1].getValue();
        int suit = cards[cardCount - 1].getSuit();

        //Count the cards of the same suit in descending order
        while (i >= fixedCount) {
            if (cards[i].getSuit() == suit &&
                cards[i].getValue() == value + 1) {
                groupSize++;
            } else {
                break;
            }

            i--;
            value++;
        }

        return groupSize;
    }

    /**
     * {@inheritDoc}
     * @return The popped run.
     */
    @Override
    public final Card[] popRun() {
        int c = getRunLength();
        Card[] run = new Card[c];
        // Filling from the end keeps the pile order, so run[0] is the deepest card of the run.
        for (int r = c - 1; r >= 0; r--) {
            run[r] = popCard();
        }
        return run;
    }
}
