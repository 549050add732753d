package com.evvitra.lib;

/**
 * This class customizes a FanPile for Klondike specific rules.
 */
final class KlondikePile extends FanPile {

    /**
     * {@inheritDoc}
     * @param selection The selected card to test.
     * @param pad       Used in moving more than one card.
     */
    @Override
    public final boolean canAccept(Selection selection, int pad) {
        Card card = selection.getFirstCard();
        float cx = card.getX() + Card.getCardWidth() / 2;
        float cy = card.getY() + Card.getCardHeight() / 2;
        Card pileCard = null;

        if (cardCount > 0) {
            pileCard = cards[cardCount - 1];
        }

        // The drop is hit tested at the centre of the dragged card.
        boolean hit = hitTestOffset(cx, cy, pad);

        if (hit) {
            if (pileCard == null) {
                // An empty pile accepts only a king.
                return card.getValue() == Card.KING;
            } else {
                // Colour is taken from the low bit of the suit number, so the suit numbering must
                // give the two colours different low bits.
                boolean otherColour = (card.getSuit() & 0x01) != (pileCard.getSuit() & 0x01);
                // The card must be the opposite colour and exactly one lower than the top card.
                return otherColour && card.getValue() == pileCard.getValue() - 1;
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
        // A double tap uses the same hit test as a plain tap.
        return super.onTap(x, y);
    }

    /**
     * {@inheritDoc}
     * @return The popped run.
     */
    @Override
    public final Card[] popRun() {
        // Filling from the end keeps the pile order, so run[0] is the deepest popped card.
        int c = getMovableCount();
        Card[] run = new Card[c];
        for (int r = c - 1; r >= 0; r--) {
            run[r] = popCard();
        }
        return run;
    }
}
