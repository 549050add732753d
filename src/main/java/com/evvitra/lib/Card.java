/*
 * Holds one card's value, suit, screen position and depth, plus a card size shared by every card.
 * setScale derives that size from the screen width and the game type's column count. Layout code
 * reads it through getCardWidth and getCardHeight when placing piles.
 */
package com.evvitra.lib;

import android.graphics.Point;

/**
 * Class to store basic card details: value, suit, position and depth, plus
 * the shared card size.
 */
public final class Card {

	/**
	 * Suits are numbered 0 to 3.
	 */
	public static final int CLUBS = 0;
	public static final int DIAMONDS = 1;
	public static final int SPADES = 2;
	public static final int HEARTS = 3;

	/**
	 * Ranks run from 1 to 13, so the label for value v is RANK_LABELS[v − 1]; e.g. QUEEN (12)
	 * gives "Q".
	 */
	public static final int ACE = 1;
	public static final int JACK = 11;
	public static final int QUEEN = 12;
	public static final int KING = 13;

	public static final String[] RANK_LABELS = new String[] { "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K" };

	private int value = 0;
	private int suit = 0;
	// Card width and height
	private static int cardWidth = 49;
	/**
	 * These defaults apply only until setScale first runs.
	 */
	private static int cardHeight = 68;
	/**
	 * setScale records the columns used, 8 for any type it does not list.
	 */
	private static int columnCount = 8;
	// Position and depth
	private float x, y;
	private int depth;

	/**
	 * Position starts at (1, 1) until a pile places the card.
	 */
	public Card(int value, int suit) {
		this.value = value;
		this.suit = suit;
		this.x = 1.0F;
		this.y = 1.0F;
	}

	public final void setPosition(float newX, float newY) {
		x = newX;
		y = newY;
	}

	public final static int getCardWidth() {
		return cardWidth;
	}

	/**
	 * columns is the number of columns for the game type. Width = screen width / (columns + 2) and height =
	 * 1.37 × width. Example: a 480 px screen with columns = 13 gives 480 / 15 = 32 px wide and (int)
	 * 43.84 = 43 px tall.
	 */
	public final static void setScale(int gameType, Point point) {
		// column count the screen width is divided by (plus two)
		int columns = 8;
		// Game types not listed keep the default of 8 columns.
		switch (gameType) {
		case SolitaireGame.SOLITAIRE:
		case SolitaireGame.SOLITAIRE_DEAL3:
		case SolitaireGame.SPIDERRETE_1SUIT:
		case SolitaireGame.SPIDERRETE_2SUIT:
		case SolitaireGame.SPIDERRETE_4SUIT:
			columns = 6;
			break;
		case SolitaireGame.SPIDER:
		case SolitaireGame.FORTYTHIEVES:
		case SolitaireGame.SPIDER_2SUIT:
		case SolitaireGame.SPIDER_4SUIT:
		case SolitaireGame.DOUBLEKLONDIKE:
		case SolitaireGame.DOUBLEKLONDIKE_DEAL3:
		case SolitaireGame.DOUBLEYUKON:
		case SolitaireGame.DOUBLERUSSIAN:
		case SolitaireGame.DOUBLEALASKA:
		case SolitaireGame.BLACKHOLE:
		case SolitaireGame.BLACKHOLE_HARD:
		case SolitaireGame.INDIAN:
		case SolitaireGame.JOSEPHINE:
		case SolitaireGame.LITTLEFORTY:
		case SolitaireGame.REDANDBLACK:
		case SolitaireGame.REDANDBLACK_HARD:
		case SolitaireGame.THIEVESOFEGYPT:
		case SolitaireGame.THIEVESOFEGYPT_HARD:
		case SolitaireGame.THIRTYSIX:
		case SolitaireGame.SEATOWERS:
		case SolitaireGame.SIMPLE_SIMON:
		case SolitaireGame.DOUBLE_SCORPION:
			columns = 10;
			break;
		case SolitaireGame.YUKON:
		case SolitaireGame.GOLF_SOLITAIRE_EASY:
		case SolitaireGame.GOLF_SOLITAIRE_NORMAL:
		case SolitaireGame.GOLF_SOLITAIRE_HARD:
		case SolitaireGame.RUSSIAN:
		case SolitaireGame.ALASKA:
		case SolitaireGame.AUSTRALIAN:
		case SolitaireGame.FOURSEASON:
		case SolitaireGame.CRUEL:
			columns = 7;
			break;
		case SolitaireGame.CASTLE:
		case SolitaireGame.BELEGUARD_CASTLE:
		case SolitaireGame.CARPET:
		case SolitaireGame.CARPET_EASY:
			columns = 11;
			break;
		case SolitaireGame.TRIPEAKS:
		case SolitaireGame.TRIPEAKS_EASY:
			columns = 9;
			break;
		case SolitaireGame.BAKERSDOZEN:
		case SolitaireGame.MONTECARLO:
		case SolitaireGame.MONTECARLO_HARD:
		case SolitaireGame.GAPS:
		case SolitaireGame.GAPS_EASY:
			columns = 13;
			break;
		case SolitaireGame.LIMITED:
			columns = 12;
			break;
		}
		// Integer division and the cast both truncate. E.g. a 720 px screen with 10 columns gives
		// 60 px wide and 82 px tall.
		cardWidth = point.x / (columns + 2);
		cardHeight = (int) (cardWidth * 1.37F);
		columnCount = columns;
	}

	public final static int getCardHeight() {
		return cardHeight;
	}

	public final static int getColumnCount() {
		return columnCount;
	}

	public final void setDepth(final int newDepth) {
		depth = newDepth;
	}

	/**
	 * The deltas are subtracted: translate(5, 0) moves x 5 units left.
	 */
	public final void translate(final float dx, final float dy) {
		x -= dx;
		y -= dy;
	}

	public final float getX() {
		return x;
	}

	public final float getY() {
		return y;
	}

	public final int getValue() {
		return value;
	}

	public final int getSuit() {
		return suit;
	}

	public final int getDepth() {
		return depth;
	}

}
