package com.evvitra.lib;

import android.graphics.Canvas;

// piles whose cards are fanned vertically, face-down cards first
class FanPile extends CardPile {
	protected static final int SMALL_SPACING = 7;
	protected static final int HIDDEN_SPACING = 7;
	
	// current spacing between face-up cards
	protected int overlap = defaultOverlap();
	protected boolean compact = false;
	protected int maxLength;
	
	public FanPile() {
		super();
		maxLength = Card.getCardHeight();
	}
	
	// update the overlap if necessary
	private void updateOverlap() {
	
		// With fewer than two face-up cards there is no gap to divide, and the division below
		// would be by zero.
		if (cardCount < 2 || cardCount - fixedCount < 2) {
			overlap = defaultOverlap();
			compact = false;
			return;
		}
		
		int length = maxLength;
		// Example: maxLength 500, three face-down cards, height 100: 500 - 21 - 100 = 379; four
		// face-up cards give 379 / 3 = 126, capped at 33.
		int spare = length - fixedCount * HIDDEN_SPACING - Card.getCardHeight();
		int addCount = cardCount - fixedCount;
		int idealOverlap = spare / (addCount - 1);
		
		// if the cards overlap too much, compact them
		if (idealOverlap < SMALL_SPACING && fixedCount > 1) {
			// Compact mode stacks the face-down cards on one spot, leaving only 7 pixels before
			// the face-up run.
			compact = true;
			spare = length - SMALL_SPACING - Card.getCardHeight();
			idealOverlap = spare / (addCount - 1);
		}
		else {
			compact = false;
			if (idealOverlap > defaultOverlap())
				idealOverlap = defaultOverlap();
		}
		
		if (idealOverlap != overlap) {
			overlap = idealOverlap;
			setOrigin(originX, originY);
		}
	}
	
	// recalc overlap
	public void setVisibleCount(int count) {
		super.setVisibleCount(count);
		updateOverlap();
		setOrigin(originX, originY);
	}
	
	// add the card and update the overlap
	public void addCard(Card c) {
		super.addCard(c);
		updateOverlap();
	}
	
	// draw face down cards first, regular cards over them
	public void draw(CardRenderer renderer, Canvas canvas) {
		
		if (cardCount == 0)
			renderer.drawEmpty(canvas, originX, originY, selectable, marker);
		else {
		
			for (int i = 0; i < cardCount; ++i) {
			
				if (i < fixedCount)
					renderer.drawFaceDown(canvas, cards[i]);
				else
					renderer.drawCard(canvas, cards[i]);	
			}
		}
	}
	
	// update max length and overlap
	public final void setMaxLength(int length) {
		// The height the fan may use; the spacing is refitted to it.
		maxLength = length;
		updateOverlap();
		setOrigin(originX, originY);
	}
	
	// adjust the card's X and Y based on fan rules
	protected void updateCard(int index) {
	
		if (index < fixedCount) {
		
			if (compact) {
				cards[index].setPosition(originX, originY);
			}
			else {
				cards[index].setPosition(originX, originY + (index * HIDDEN_SPACING));
			}
		}
		else {
		
			int minLength = compact ? SMALL_SPACING : HIDDEN_SPACING * fixedCount;
			int runY = (int)originY + minLength;
			float newY = runY + (overlap * (index - fixedCount));
			cards[index].setPosition(originX, newY);
		}
	}
	
	// on a tap, turn the top card face up if all cards are face down; true when more than one card is face up
	public boolean onTap(float x, float y) {
	
		boolean result = false;
		if (hitTestDrag(x, y)) {
			// All cards face down: turn the top one face up, or reset to zero when empty.
			if (fixedCount >= cardCount) {
			
				if (cardCount == 0)
					fixedCount = 0;
				else
					fixedCount = cardCount - 1;
					
			}
			else {
			
				if (cardCount - fixedCount > 1)
					result = true;	
			}
		}
		
		return result;
	}
	
	public int getRunLength() { return getMovableCount(); }
	
	// get the Y position of the empty spot under the last card
	public final float getOriginY() {
	
		if (cardCount == 0)
			return originY;
		else {
			Card card = cards[cardCount - 1];
			// The next free slot sits one overlap below the last card.
			return card.getY() + overlap;
		}
	}
	
	// remove the top card and update the overlap
	public Card popCard() {
		Card card = super.popCard();
		updateOverlap();
		return card;
	}
	
	protected int defaultOverlap() { return (Card.getCardHeight() / 3); }
}
