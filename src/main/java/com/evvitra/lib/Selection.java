/*
 * Holds the cards being dragged, with their source pile and the start point of the first card.
 * Cards enter through addStack, layOut or addCard and move together via shift. They leave either
 * by take, which hands back a copy, or by returnToSource, which puts them back on the source; both
 * then reset the selection to empty.
 */
package com.evvitra.lib;

import android.graphics.Canvas;
import android.graphics.PointF;

final class Selection {
    private static final int MAX_CARDS = 52;

    private CardPile source;

    /**
     * Position of the first card added while the selection was empty; isOffPosition measures the
     * first card against it.
     */
    private PointF anchor;

    private int cardCount;

    private Card[] cards;

    /**
     * Guards take and returnToSource so that a second call after emptying does nothing.
     */
    private boolean hasCards;

    public Selection() {
        cards = new Card[MAX_CARDS];

        anchor = new PointF(1f, 1f);

        reset();
    }

    private void reset() {
        hasCards = false;

        cardCount = 0;

        source = null;

        for(int i = 0; i < MAX_CARDS; ++i)
            cards[i] = null;
    }

    public final CardPile getSource() {
        return source;
    }

    public final void shift(float x, float y) {
        for(int i = 0; i < cardCount; ++i)
            cards[i].translate(x, y);
    }

    public final void addStack(DragStack stack, float x, float y) {
        int n = stack.getCount();

        source = stack.getSource();

        Card[] add = stack.release();

        for(int i = 0; i < n; ++i) {
            // Centers the first card on the touch point and sets each later card 15 pixels lower;
            // e.g. with 80 by 120 cards at (200, 300), the second card goes to (160, 255).
            add[i].setPosition(x - Card.getCardWidth() / 2, y - Card.getCardHeight() / 2 + i * 15);

            this.addCard(add[i]);
        }

        hasCards = true;
    }

    public final void addCard(Card card) {
    	if(cardCount == 0)
    		anchor.set(card.getX(), card.getY());
    	
        // Callers must keep the total at 52 cards or fewer, the array's size.
        cards[cardCount++] = card;

        hasCards = true;
    }

    public final void setSource(CardPile source) {
        this.source = source;
    }

    public final void layOut(CardPile pile, float x, float y) {
        source = pile;

        Card[] run = pile.popRun();

        for(int i = 0; i < run.length; ++i) {
            run[i].setPosition(x, y + i * 15);

            this.addCard(run[i]);
        }

        hasCards = true;
    }

    public final void draw(CardRenderer renderer, Canvas drawArea) {
        for(int i = 0; i < cardCount; ++i)
            renderer.drawCard(drawArea, cards[i]);
    }

    /**
     * revealSource also pops the source via popFixed. Returns a copy and clears the selection, or
     * null when empty.
     */
    public final Card[] take(boolean revealSource) {
        if(hasCards) {
            hasCards = false;

            if(revealSource)
                source.popFixed();

            Card[] copy = new Card[cardCount];

            for(int i = 0; i < cardCount; ++i)
                copy[i] = cards[i];

            reset();

            return copy;
        }

        return null;
    }

    public final int getCount() {
        return cardCount;
    }

    public final Card getFirstCard() {
        return cards[0];
    }

    public final void returnToSource() {
        if(hasCards) {
            hasCards = false;

            for(int i = 0; i < cardCount; ++i)
                source.addCard(cards[i]);

            reset();
        }
    }

    public final boolean isOffPosition() {
        float x = cards[0].getX();
        float y = cards[0].getY();

        // Needs at least one card. Returns true once the first card lies more than 2 units from
        // the anchor on either axis; e.g. anchor (100, 100) and a card at (103, 100) counts as
        // moved.
        return !((x >= anchor.x - 2 && x <= anchor.x + 2) && (y >= anchor.y - 2 && y <= anchor.y + 2));
    }
}
