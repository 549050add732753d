package com.evvitra.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Plays the game screen as a user would: opens it, and taps and drags on the real board. */
final class BoardDriver {
	final ActivityController<MainMenuActivity> controller;
	final MainMenuActivity activity;
	final SolitaireView board;

	private BoardDriver(ActivityController<MainMenuActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		board = (SolitaireView) activity.findViewById(R.id.solitaire);
		settle();
	}

	/** Opens the game screen as the game list's play button does, with auto-move set (0 always, 1 fling, 2 never). */
	static BoardDriver open(int id, int autoMove) {
		TestHost.registerSounds();
		String[] modes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.auto_move_values);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("autoMove", modes[autoMove]).putBoolean("playMusic", false).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("NewGame", id);
		return new BoardDriver(Robolectric.buildActivity(MainMenuActivity.class, intent).setup());
	}

	/** The game the board plays. */
	SolitaireGame game() {
		try {
			Field f = SolitaireView.class.getDeclaredField("game");
			f.setAccessible(true);
			return (SolitaireGame) f.get(board);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	CardPile pile(int i) {
		return game().getPiles()[i];
	}

	Card top(int i) {
		CardPile p = pile(i);
		return p.getCards()[p.getCount() - 1];
	}

	/** Lets every animation and posted step run. */
	void settle() {
		for (int i = 0; i < 200; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Touches down at (x, y), moves slowly to (tx, ty) and lifts the finger. */
	void drag(float x, float y, float tx, float ty) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, x, y);
		int steps = (int) (Math.max(Math.abs(tx - x), Math.abs(ty - y)) / 2) + 1;
		for (int s = 1; s <= steps; s++)
			touch(MotionEvent.ACTION_MOVE, t + 200 * s, x + (tx - x) * s / steps, y + (ty - y) * s / steps);
		touch(MotionEvent.ACTION_UP, t + 200 * steps + 200, tx, ty);
		settle();
	}

	/** Drags the given card of pile from (held at its middle) onto pile to. */
	void dragCard(Card card, int to) {
		float w = Card.getCardWidth() / 2f, h = Card.getCardHeight() / 2f;
		CardPile target = pile(to);
		drag(card.getX() + w, card.getY() + h, target.getOriginX() + w, target.getOriginY() + h);
	}

	/** Drags the top card of pile from onto pile to. */
	void dragTop(int from, int to) {
		dragCard(top(from), to);
	}

	/** Flicks the top card of pile from away quickly. */
	void fling(int from) {
		Card c = top(from);
		float x = c.getX() + Card.getCardWidth() / 2f, y = c.getY() + Card.getCardHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, x, y);
		touch(MotionEvent.ACTION_MOVE, t + 10, x + 30, y - 30);
		touch(MotionEvent.ACTION_MOVE, t + 20, x + 60, y - 60);
		touch(MotionEvent.ACTION_UP, t + 30, x + 60, y - 60);
		settle();
	}

	/** Taps at (x, y). */
	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, x, y);
		touch(MotionEvent.ACTION_UP, t + 50, x, y);
		settle();
	}

	/** Taps the middle of the top card of pile i (or of its empty place). */
	void tapPile(int i) {
		CardPile p = pile(i);
		float x = p.getOriginX(), y = p.getOriginY();
		if (p.getCount() > 0) {
			x = top(i).getX();
			y = top(i).getY();
		}
		tap(x + Card.getCardWidth() / 2f, y + Card.getCardHeight() / 2f);
	}

	/** Double taps the top card of pile i. */
	void doubleTap(int i) {
		Card c = top(i);
		float x = c.getX() + Card.getCardWidth() / 2f, y = c.getY() + Card.getCardHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, t, x, y);
		touch(MotionEvent.ACTION_UP, t + 30, x, y);
		touch(MotionEvent.ACTION_DOWN, t + 100, x, y);
		touch(MotionEvent.ACTION_UP, t + 130, x, y);
		settle();
	}

	/** Presses a button of the game screen (undo, deal, menu, info) as a user does. */
	void press(int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/** Cards in all piles together. */
	int cardsOnBoard() {
		int n = 0;
		for (CardPile p : game().getPiles())
			n += p.getCount();
		return n;
	}

	private void touch(int action, long time, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		board.dispatchTouchEvent(e);
		e.recycle();
	}
}
