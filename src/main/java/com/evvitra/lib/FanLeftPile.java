/*
 * Lays out a pile horizontally: face-down cards step right from the origin and face-up cards run
 * leftward. It keeps its own horizontal overlapX and compactX next to FanPile's vertical values,
 * and it recomputes them after every add, pop or visible-count change. It also decides which
 * dragged stacks may land on it. No run can be picked up from it, and taps do nothing.
 */
package com.evvitra.lib;

import android.graphics.Canvas;

// pile whose face-up cards are fanned horizontally to the left
final class FanLeftPile extends FanPile {
	protected static final int SMALL_SPACING = 7;
	protected static final int HIDDEN_SPACING = 7;
	/**
	 * Width over which updateOverlap spreads the cards; it starts at the layout step.
	 */
	protected float maxWidth;
	protected boolean compactX;
	protected int overlapX;
	
	int initialRight;
	protected int rightEdge;
	int faceDownCount;
	int faceUpCount;
	int freeSpace;
	int gap;
	
	public FanLeftPile() {
		super();
		initialRight = rightEdge;
		faceDownCount = fixedCount;
		faceUpCount = cardCount - faceDownCount;
		freeSpace = initialRight - faceDownCount * HIDDEN_SPACING - Card.getCardHeight();
		gap = freeSpace / (faceUpCount - 1);
		overlapX = Card.getCardHeight() / 3;
		compactX = false;
		rightEdge -= Card.getCardHeight();
		// Starts maxWidth at the layout step, the same width updateCard uses for spacing.
		maxWidth = getLayoutStep();
	}
	
	private void updateOverlap() {
		// With fewer than two face-up cards there is no gap to divide, so overlapX and compactX go
		// back to their defaults.
		if (cardCount < 2 || cardCount - fixedCount < 2) {
			overlapX = Card.getCardHeight() / 3;
			compactX = false;
			return;
		}
		
		int length = (int)maxWidth;
		// Example: maxWidth 400, two face-down cards, width 70: 400 - 14 - 70 = 316; five
		// face-up cards give 316 / 4 = 79, then capped at a third of the card height.
		int spare = length - fixedCount * HIDDEN_SPACING - Card.getCardWidth();
		int addCount = cardCount - fixedCount;
		int idealOverlap = spare / (addCount - 1);
		
		// if the cards overlap too much, compact them
		if (idealOverlap < SMALL_SPACING && fixedCount > 1) {
			// Compact example: maxWidth 200, five face-down cards, width 70 leave 95; twenty
			// face-up cards give 95 / 19 = 5, which is below 7, so the face-down cards share one
			// slot and 123 / 19 = 6.
			compactX = true;
			spare = length - SMALL_SPACING - Card.getCardWidth();
			idealOverlap = spare / (addCount - 1);
		}
		else {
			compactX = false;
			if (idealOverlap > Card.getCardHeight() / 3)
				idealOverlap = Card.getCardHeight() / 3;
		}
		
		if (idealOverlap != overlapX) {
			// The origin is re-applied only when the spacing actually changes.
			overlapX = idealOverlap;
			setOrigin(originX, originY);
		}
	}
	
	public final void setVisibleCount(int count) {
		// super already re-runs FanPile's vertical overlap; this pass updates compactX before the
		// origin is re-applied, so face-down positions follow it.
		super.setVisibleCount(count);
		updateOverlap();
		setOrigin(originX, originY);
	}
	
	public final void addCard(Card c) {
		// super.addCard already runs FanPile's vertical overlap update; this then updates the
		// horizontal values.
		super.addCard(c);
		updateOverlap();
	}
	
	public final void draw(CardRenderer renderer, Canvas canvas) {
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
	
	public final boolean canAccept(Selection stack, int pad) {
		Card selectedTop = stack.getFirstCard();
		float x = selectedTop.getX() + Card.getCardWidth() / 2;
		float y = selectedTop.getY() + Card.getCardHeight() / 2;
		
		Card topCard = null;
		if (cardCount > 0)
			topCard = cards[cardCount - 1];
		
		boolean result;
		// An empty pile takes any single card that lands on it.
		if (cardCount == 0 && stack.getCount() == 1 && hitTestOffset(x, y, pad))
			result = true;
		else {
			if (topCard == null) {
				// An empty pile takes a larger stack only when the game has at least as many empty
				// piles as the stack has cards.
				if (game.countEmptyPiles() >= stack.getCount() && hitTestOffset(x, y, pad))
					return true;
			}
			else if (selectedTop.getValue() == topCard.getValue() - 1 && hitTestOffset(x, y, pad))
				return true;
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Refuses every card offered this way, whatever its value or suit.
	 */
	public final boolean canAcceptCard(Card card) { return false; }
	
	protected final void updateCard(int index) {
	
		int sizeX = Card.getCardWidth();
		int marginX = sizeX / 3;
		float baseX = getLayoutStep() - sizeX * 3;
		// Spacing here is width-based and ignores overlapX: layout step 600 and width 70 give 390
		// / 2 = 195, five cards give 39, capped at 32.
		int theoreticalOverlap = (int)(baseX / 2.0f);
		int step = theoreticalOverlap / cardCount;
		if (step > marginX * 1.4)
			step = (int)(marginX * 1.4);
		
		if (index < fixedCount)
			if (compactX)
				cards[index].setPosition(originX, originY);
			else
				cards[index].setPosition(originX + (index * HIDDEN_SPACING), originY);
		
		else {
			// First face-up card: two face-down cards give 14, so it sits at originX - 14, and
			// each later card sits one step further left.
			int minLength = compactX ? SMALL_SPACING : HIDDEN_SPACING * fixedCount;
			float runX = originX - minLength;
			float newX = runX - (step * (index - fixedCount));
			cards[index].setPosition(newX, originY);
		}
	}
	
	public final boolean onTap(float x, float y) { return false; }
	
	public final int getRunLength() {
		if (cardCount < 2)
			return cardCount;
		
		int moveCount = 1;
		// The run cannot be longer than the number of empty piles plus one.
		int canMove = game.countEmptyPiles() + 1;
		// Counts face-up top cards forming a descending run of alternating suit parity, limited to
		// empty piles + 1.
		for (int i = cardCount - 2; i >= fixedCount && moveCount < canMove; --i, ++moveCount) {
		
			// Suits of different parity (lowest bit) count as alternating, and each lower card in
			// the pile must be one value higher than the card above it.
			char suit1 = (char)(cards[i].getSuit() & 1);
			char suit2 = (char)(cards[i + 1].getSuit() & 1);
			
			if (suit1 != suit2 && cards[i].getValue() == cards[i + 1].getValue() + 1)
				continue;
			else
				break;
		}
		
		return moveCount;
	}
	
	// no cards can be picked up from this pile as a stack
	public final Card[] popRun() { return null; }
	
	public final Card popCard() {
		// Spacing is recomputed after removal, since fewer face-up cards may spread wider.
		Card card = super.popCard();
		updateOverlap();
		return card;
	}
	
	/**
	 * Also reached from FanPile's field initializer before this class's fields are set, so it uses
	 * only Card's static size.
	 */
	protected final int defaultOverlap() { return (Card.getCardHeight() / 3); }
}
