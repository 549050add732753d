/*
 * Holds the run of cards lifted from a pile while it is dragged. pickUp takes the pile's run
 * through popRun and lays it out in a vertical column, and selectAt picks one card in it by touch
 * position. release then hands over the picked card and the cards after it, while cancel gives
 * every card back. Both end in reset, and both give cards back to the pile saved as source through
 * its addCard.
 */
package com.evvitra.lib;

import android.graphics.Canvas;

// Class for special control of stacks being moved during drag events
final class DragStack {
	private boolean active;
	private int selectedIndex;
	private Card[] cards;
	private int count;
	private float minX, maxX;
	private int mode = 1;
	private CardPile source;
	/**
	 * Capacity of the card array; pickUp copies the whole run from popRun into it, so a run must
	 * not exceed this.
	 */
	private static final int MAX_CARDS = 52;
	
	public DragStack() {
		cards = new Card[MAX_CARDS];
		reset();
	}
	
	private void reset() {
		active = false;
		selectedIndex = -1;
		count = 0;
		// -1 marks the horizontal hit bounds as unset, so selectAt falls back to the first card's
		// width.
		minX = -1.0f;
		maxX = -1.0f;
		source = null;
		
		for (int i = 0; i < MAX_CARDS; ++i)
			cards[i] = null;
	}
	
	public final CardPile getSource() {
		return source;
	}
	
	public final void offsetCards(float pixels) {
		for (int i = 0; i < count; ++i) {
			float newX = cards[i].getX();
			// Subtracting moves every card up the screen by the given number of pixels.
			float newY = cards[i].getY() - pixels;
			cards[i].setPosition(newX, newY);
		}
	}
	
	public final void setMode(int selectionMode) {
		mode = selectionMode;
	}
	
	public final void pickUp(CardPile stack) {
		active = true;
		int offset = 0;
		selectedIndex = -1;
		source = stack;
		
		// A null run leaves count at 0, but the stack is still marked active.
		Card[] stackCards = stack.popRun();
		
		if (stackCards != null) {
		
			for (int i = 0; i < stackCards.length; ++i)
				cards[i] = stackCards[i];
			count = stackCards.length;
			
			// The card at offset keeps its Y and the others line up around it: 5 cards give offset
			// 2, and 4 cards give 1.
			offset = count / 2;
			if (count % 2 == 0)
				--offset;
			
			float anchorX = cards[0].getX();
			float anchorY = cards[offset].getY();
			
			// the offset position keeps going above the top of the screen...
			if (anchorY - offset * (Card.getCardHeight() + 5) < 0) {
				// When the column would start above the top edge, it starts at y 5 instead: height
				// 100, offset 2 and anchorY 150 give 150 - 210 < 0.
				anchorY = 5;
				offset = 0;
			}
		
			// Cards are spaced a full card height plus 5 apart, so none overlap.
			for (int i = 0; i < count; ++i)
				cards[i].setPosition(anchorX, anchorY + (i - offset) * (Card.getCardHeight() + 5));
			
			minX = stack.getHitLeft();
			maxX = stack.getHitRight();	
		}
	}
	
	public final void draw(CardRenderer renderer, Canvas canvas) {
		renderer.begin(canvas);
		for (int i = 0; i < count; ++i)
			renderer.drawCard(canvas, cards[i]);
	}
	
	public final boolean selectAt(float x, float y) {
		boolean found = false;
		
		float left = (minX == -1.0f) ? cards[0].getX() : minX;
		float right = (maxX == -1.0f) ? cards[0].getX() + Card.getCardWidth() : maxX;
		
		selectedIndex = -1;
		
		if (x >= left && x <= right) {
			for (int i = 0; i < count; ++i) {
				// The first card whose vertical span holds y wins; the horizontal test uses the
				// source pile's hit bounds.
				if (y >= cards[i].getY() && y <= cards[i].getY() + Card.getCardHeight()) {
					selectedIndex = i;
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	public final int getCount() {
		// Counts the selected card and the cards after it, or the whole stack when none is
		// selected.
		return (selectedIndex == -1) ? count : count - selectedIndex;
	}
	
	public final void cancel() {
		if (active) {
			active = false;
			for (int i = 0; i < count; ++i)
				source.addCard(cards[i]);
			
			reset();
		}
	}
	
	public final Card[] release() {
		Card[] added = null;
		
		if (active) {
			active = false;
			
			// return the cards before selectedIndex to the source, keep the rest
			if (selectedIndex > 0) {
			
				for (int fromIndex = 0; fromIndex < count; ++fromIndex) {
				
					if (fromIndex < selectedIndex)
						source.addCard(cards[fromIndex]);
					else if (fromIndex == selectedIndex) {
						// Moves the selected card and the cards after it to the front;
						// selectedIndex stays set, so getCount still returns their number.
						for (int q = fromIndex, i = 0; q < count; ++q, ++i)
							cards[i] = cards[q];
						
						break;
					}
				}
			}
			
			added = new Card[getCount()];
			for (int i = 0; i < this.getCount(); ++i)
				added[i] = cards[i];
				
			reset();
		}
		
		return added;
	}

	public final boolean hasSelection() {
		return (selectedIndex != -1);
	}
}
