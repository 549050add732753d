package com.evvitra.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws cards with canvas shapes and text. A card is Card.getCardWidth() by Card.getCardHeight()
 * with its top-left corner at the card's position; backs use the chosen card-back drawable.
 */
final class CardRenderer {
	// in the order of the "backCard" preference, 0..7
	private static final int[] BACKS = { R.drawable.detailed_card_back, R.drawable.detailed_card_back_1,
			R.drawable.detailed_card_back_2, R.drawable.detailed_card_back_3, R.drawable.detailed_card_back_4,
			R.drawable.detailed_card_back_5, R.drawable.detailed_card_back_6, R.drawable.detailed_card_back_7 };
	// clubs, diamonds, spades, hearts, as Card numbers the suits; an odd suit is red
	private static final String[] SUITS = { "\u2663", "\u2666", "\u2660", "\u2665" };
	private static final int RED = 0xFFD01010;

	private final Context context;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private Drawable back;

	/** Creates a renderer whose backs use the card back of the given index (0..7). */
	public CardRenderer(Context context, int backIndex) {
		this.context = context;
		setBack(backIndex);
	}

	/** Chooses the card back by its "backCard" index, 0..7. */
	public void setBack(int index) {
		back = context.getResources().getDrawable(BACKS[index]);
	}

	/** Resets the paint before the cards of a frame are drawn. */
	public void begin(Canvas canvas) {
		paint.reset();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
	}

	/** Draws a face-up card: white rounded card, rank and suit in the top corners, a big suit below. */
	public void drawCard(Canvas canvas, Card card) {
		if (card == null)
			return;
		float w = Card.getCardWidth(), x = card.getX(), y = card.getY();
		slot(x, y);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, w / 10, w / 10, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.GRAY);
		canvas.drawRoundRect(rect, w / 10, w / 10, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor((card.getSuit() & 1) == 1 ? RED : Color.BLACK);
		String suit = SUITS[card.getSuit()];
		paint.setTextSize(w * 0.34f);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(Card.RANK_LABELS[card.getValue() - 1], x + w * 0.07f, y + w * 0.36f, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(suit, x + w * 0.93f, y + w * 0.36f, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(w * 0.62f);
		canvas.drawText(suit, x + w / 2, y + Card.getCardHeight() * 0.8f, paint);
	}

	/** Draws a card back at the card's position. */
	public void drawFaceDown(Canvas canvas, Card card) {
		drawBack(canvas, card.getX(), card.getY());
	}

	/** Draws the outline of an empty pile, dimmed when selectable, with its marker if there is one. */
	public void drawEmpty(Canvas canvas, float x, float y, boolean selectable, String marker) {
		float w = Card.getCardWidth();
		slot(x, y);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(selectable ? 0x18FFFFFF : 0x30FFFFFF);
		canvas.drawRoundRect(rect, w / 10, w / 10, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(selectable ? 0x60FFFFFF : 0xC0FFFFFF);
		canvas.drawRoundRect(rect, w / 10, w / 10, paint);
		if (marker != null) {
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(w * 0.5f);
			canvas.drawText(marker, x + w / 2, y + Card.getCardHeight() / 2 + w * 0.17f, paint);
		}
	}

	/** Draws the face-down stock at its top card, a little thicker when it holds more cards. */
	public void drawStack(Canvas canvas, Card top, int count) {
		for (int i = Math.min(count, 3) - 1; i > 0; i--)
			drawBack(canvas, top.getX() + 2 * i, top.getY() + 2 * i);
		drawBack(canvas, top.getX(), top.getY());
	}

	private void drawBack(Canvas canvas, float x, float y) {
		back.setBounds((int) x, (int) y, (int) x + Card.getCardWidth(), (int) y + Card.getCardHeight());
		back.draw(canvas);
		// an edge, so that overlapping backs stay apart
		slot((int) x, (int) y);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xC0FFFFFF);
		canvas.drawRect(rect, paint);
	}

	private void slot(float x, float y) {
		rect.set(x, y, x + Card.getCardWidth(), y + Card.getCardHeight());
	}
}
