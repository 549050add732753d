package com.evvitra.lib;

import android.graphics.Canvas;

/**
 * 
 * 
 * Generic pile of cards.
 * 
 * Handles generic anchors of piles as well as hit tests.
 * 
 * 
 */
class CardPile {

	public static final int SUIT_SEQ_STACK = 2;
	public static final int SEQ_SINK = 1;
	public static final int SEQ_SINK_RB = 17;
	public final static int SPIDER_STACK = 5;
	public static final int FREECELL_STACK = 6;
	public static final int FREECELL_HOLD = 7;
	/**
	 * Fixed capacity of the card array. Adding more than 104 cards to one pile throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int MAX_CARDS = 104;
	public static final int SEQ_RTL = 12;
	public static final int SEQ_LTR = 13;
	public static final int DEAL_FROM = 3;
	public static final int DEAL_TO = 4;
	public static final int DEAL_FROM_ONCE = 15;
	public static final int SEQ_GAPS = 16;
	public static final int GENERIC_ANCHOR = 8;
	public static final int PYRAMID = 10;
	public static final int PYRAMID_SINK = 11;
	public static final int PYRAMID_GOLF = 14;
	public static final int DEAL_TOGOLF = 9;
	public static final int SEQ_SINK_NO_GRAB = 18;

	// bounds
	protected float originX = 1, originY = 1;
	/**
	 * -1 means unset. In isHit, hitLeft replaces the left hit edge and hitRight replaces the right
	 * hit edge.
	 */
	protected float hitLeft = -1, hitRight = -1;
	protected float layoutStep;

	// vector to hole all the cards
	protected Card[] cards = new Card[MAX_CARDS];

	// count of cards
	protected int cardCount = 0;
	protected int fixedCount = 0;

	// limit of cards for drag
	protected int moveLimit, sinkLimit;

	// style of grab
	protected int grabMode;

	// Y boundary
	protected float limitYValue = -1;

	// style of allowed release
	protected int dropMode;
	protected int releaseLimit;

	// should we enable the card to be selected
	protected boolean selectable;

	// marker drawn on an empty pile
	public String marker;

	// pile type, and control data
	protected int type, groupSize;
	protected boolean flagged, revealed;
	protected int flipped, idle;

	// pile index in pile vector
	private int index = -1;

	// game pointer
	protected SolitaireGame game;

	public CardPile() {
	}

	/**
	 * An unlisted type leaves pile null and throws NullPointerException below. A stock, freecell,
	 * fanned or closed foundation pile gets its own empty marker.
	 */
	public static CardPile createPile(int type, int index, SolitaireGame game) {
		// The pile to generate. Additional parameter such as the pointer to the
		// parent and the index.
		CardPile pile = null;
		switch (type) {
		case SEQ_SINK:
			pile = new FoundationPile();
			break;
		case SPIDER_STACK:
			pile = new SpiderPile();
			break;
		case GENERIC_ANCHOR:
			pile = new GenericAnchorPile();
			break;
		case SUIT_SEQ_STACK:
			pile = new KlondikePile();
			break;
		case DEAL_FROM:
			pile = new StockPile();
			pile.marker = "0";
			break;
		case PYRAMID:
			pile = new PyramidPile();
			break;
		case DEAL_FROM_ONCE:
			pile = new WastePile();
			break;
		case DEAL_TOGOLF:
			pile = new GolfWastePile();
			break;
		case FREECELL_STACK:
			pile = new FreecellStackPile();
			pile.marker = "*";
			break;
		case FREECELL_HOLD:
			pile = new FreeCellPile();
			break;
		case SEQ_GAPS:
			pile = new FreeCellPile();
			break;
		case PYRAMID_SINK:
			pile = new KingPile();
			break;
		case SEQ_RTL:
			pile = new FanLeftPile();
			break;
		case SEQ_LTR:
			pile = new FanRightPile();
			break;
		case PYRAMID_GOLF:
			pile = new TableauPile();
			break;
		case DEAL_TO:
			pile = new FannedPile();
			pile.marker = "*";
			break;
		case SEQ_SINK_NO_GRAB:
			pile = new ClosedFoundationPile();
			pile.marker = "A";
			break;
		case SEQ_SINK_RB:
			pile = new AlternatingSuitPile();
			break;
		}
		// tie the pile to the game, and set the pile index in the array
		pile.game = game;
		pile.index = index;
		return pile;
	}

	/**
	 * With wholeColumn the top edge is the origin, so the whole fanned column counts as
	 * hit. Each unit of extra pads every edge by half a card. Example: a 40 px card with extra 1
	 * adds 20 px on each side.
	 */
	private boolean isHit(float x, float y, boolean wholeColumn, int extra) {
		// start from the top card's position, or the origin when empty
		float cardX = cardCount == 0 ? originX : cards[cardCount - 1].getX();
		// if we have fixed bounds, override these values
		float left = hitLeft == -1 ? cardX : hitLeft;
		float right = hitRight == -1 ? cardX + Card.getCardWidth() : hitRight;
		float top = cardCount == 0 || wholeColumn ? originY : cards[cardCount - 1].getY();
		float bottom = top + Card.getCardHeight();
		// When the pile has cards, the bottom edge is always the top card's bottom edge, whichever
		// top was chosen.
		if (cardCount > 0)
			bottom = cards[cardCount - 1].getY() + Card.getCardHeight();
		// pad the bounds by the extra margin
		left -= Card.getCardWidth() * extra / 2;
		right += Card.getCardWidth() * extra / 2;
		top -= Card.getCardHeight() * extra / 2;
		bottom += Card.getCardHeight() * extra / 2;
		// if we have a fixed height, use this as the bottom limit
		if (limitYValue != -1) {
			// A bottom edge within 10 px of the limit, or past it, is clamped to the limit.
			if (bottom + 10 >= limitYValue)
				bottom = limitYValue;
		}
		return (x >= left && x <= right && y >= top && y <= bottom);
	}

	public final void setLimitY(float bound) {
		limitYValue = bound;
	}

	public final void setOrigin(float x, float y) {
		originX = x;
		originY = y;
		// reposition the cards
		for (int i = 0; i < cardCount; ++i)
			updateCard(i);
	}

	public void setFixedCount(int count) {
		fixedCount = count;
	}

	public final void addCards(final Selection cardSeq) {
		// add the cards from the sequence to the current pile
		int count = cardSeq.getCount();
		Card[] taken = cardSeq.take(true);
		for (int i = 0; i < count; ++i) {
			addCard(taken[i]);
		}
	}

	/**
	 * A null card is ignored. There is no capacity check against MAX_CARDS.
	 */
	public void addCard(final Card card) {
		// add card
		if (card != null) {
			cards[cardCount++] = card;
			// This is always true after the increment.
			if (cardCount > 0)
				updateCard(cardCount - 1);
		}
	}

	// draws the pile's top card, or the marker when the pile is empty
	public void draw(CardRenderer renderer, Canvas canvas) {
		// type 1 piles show the "*" marker
		switch (type) {
		case 1:
			marker = "*";
			break;
		}
		if (cardCount == 0)
			renderer.drawEmpty(canvas, originX, originY, selectable, marker);
		else
			renderer.drawCard(canvas, cards[cardCount - 1]);
	}

	// flag passed to the renderer when the pile is empty
	public final void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	protected final boolean hitTestOffset(float x, float y, int pad) {
		// base test
		return isHit(x, y, false, pad);
	}

	public boolean canAccept(final Selection cardSeq, int pad) {
		// can we accept the card sequence?
		return false;
	}

	public final Card[] getCards() {
		return cards;
	}

	public final int getCount() {
		return cardCount;
	}

	public Card cardAt(float x, float y) {
		// pop the top card if it was hit
		if (cardCount <= 0)
			return null;
		// A hit removes the top card from the pile; the caller must add it back if it is not used.
		return hitTestTop(x, y) ? popCard() : null;
	}

	public final void setHitRight(float bound) {
		hitRight = bound;
	}

	public void setMaxLength(int length) {
	}

	public boolean canAcceptCard(Card card) {
		return false;
	}

	public final int getFixedCount() {
		return fixedCount;
	}

	public boolean tapped(final float x, final float y) {
		// handle a tap on this card pile
		return false;
	}

	// how many top cards a fanned pile shows
	public void setVisibleCount(int count) {
	}

	public final float getHitLeft() {
		return hitLeft;
	}

	// override this to position cards
	protected void updateCard(int i) {
		// The base pile stacks every card on the origin; subclasses that fan cards override this.
		if (i < 0)
			return;
		if (cards[i] != null)
			cards[i].setPosition(originX, originY);
	}

	public boolean onTap(float x, float y) {
		return false;
	}

	public final int getIndex() {
		// current index in piles array
		return index;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public boolean onDoubleTap(float x, float y) {
		// pile has been double tapped, do anything?
		return false;
	}

	public final float getHitRight() {
		return hitRight;
	}

	public final void setLimits(final int limit) {
		moveLimit = limit;
		sinkLimit = limit;
	}

	protected final boolean hitTestTop(float x, float y) {
		// base test
		return isHit(x, y, false, 0);
	}

	public final int getMovableCount() {
		// Hidden (fixed) cards at the bottom cannot be moved.
		return cardCount - fixedCount;
	}

	public final void setMoveLimit(int limit) {
		moveLimit = limit;
	}

	protected final boolean hitTestDrag(float x, float y) {
		// base test
		return isHit(x, y, true, 0);
	}

	public int getRunLength() {
		// how many top cards can be lifted
		return cardCount > 0 ? 1 : 0;
	}

	public final void setLayoutStep(final int value) {
		layoutStep = value;
	}

	public final float getOriginX() {
		return originX;
	}

	public final void setSinkLimit(int sinkLimit) {
		this.sinkLimit = sinkLimit;
	}

	public float getOriginY() {
		return originY;
	}

	public final void setGrabMode(int mode) {
		grabMode = mode;
		// also sets the drop mode
		dropMode = mode;
	}

	public final void anchorAtOrigin() {
		// The left hit edge becomes x = 0, so hits reach the left screen edge.
		hitLeft = 0;
	}

	public final void setPickup(int mode) {
		grabMode = mode;
	}

	public final float getLayoutStep() {
		return layoutStep;
	}

	public final void setDropMode(int mode) {
		dropMode = mode;
	}

	public final void resetFlags() {
		// reset grab boolean
		flagged = false;
		// reset reveal boolean
		revealed = false;
	}

	public final void setGroupSize(int size) {
		groupSize = size;
		// also sets the flip count
		flipped = size;
	}

	// reset grab flag
	public final void clearGrab() {
		flagged = false;
	}

	public final void setReleaseLimit(int limit) {
		releaseLimit = limit;
	}

	public final void markFlipped() {
		flipped = 1;
	}

	public final void setVisibleGroup(int group) {
		groupSize = group;
	}

	public final void markIdle() {
		idle = 1;
	}

	public Card[] popRun() {
		return null;
	}

	public Card popCard() {
		// pop the card if possible
		if (cardCount > 0) {
			Card c = cards[--cardCount];
			// The slot is cleared so the array holds no reference to the removed card. An empty
			// pile returns null.
			cards[cardCount] = null;
			return c;
		}
		return null;
	}

	public boolean popFixed() {
		// Reveals one hidden card, but only when every remaining card is hidden. Example: 3 cards
		// with 3 hidden becomes 2 hidden and returns true. The result is stored in the undo Move.
		if (cardCount > 0 && fixedCount > 0 && fixedCount == cardCount) {
			fixedCount--;
			return true;
		}
		return false;
	}
}
