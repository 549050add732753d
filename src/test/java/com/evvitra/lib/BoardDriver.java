package com.evvitra.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Plays the game screen as a user would: opens it, and taps and drags on the real board. */
final class BoardDriver {
	final ActivityController<MainMenuActivity> controller;
	final MainMenuActivity activity;
	final SolitaireView board;

	/** Drives a game screen built by the test (e.g. started without the NewGame extra, or recreated). */
	BoardDriver(ActivityController<MainMenuActivity> controller) {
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

	/**
	 * Lays a board of one or two full decks out anew with pile events held back: the cards not named
	 * go to pile rest first, then pile i gets specs[i] bottom up ("TH" is the ten of hearts, "Th" the
	 * same face down).
	 */
	void arrange(int rest, String... specs) {
		SolitaireGame g = game();
		int[] named = new int[52];
		for (String spec : specs)
			for (String t : spec.split(" "))
				if (t.length() > 0)
					named[code(t)]++;
		boolean init = g.isInitializing();
		g.setInitializing(true);
		for (CardPile p : g.getPiles()) {
			while (p.getCount() > 0)
				p.popCard();
			p.setFixedCount(0);
		}
		for (int k = 0; k < 52; k++)
			for (int n = named[k]; n < g.getCardTotal() / 52; n++)
				pile(rest).addCard(new Card(k % 13 + 1, k / 13));
		for (int i = 0; i < specs.length; i++)
			for (String t : specs[i].split(" "))
				if (t.length() > 0) {
					pile(i).addCard(new Card(code(t) % 13 + 1, code(t) / 13));
					if (Character.isLowerCase(t.charAt(1)))
						pile(i).setFixedCount(pile(i).getFixedCount() + 1);
				}
		for (CardPile p : g.getPiles())
			p.setOrigin(p.getOriginX(), p.originY);
		g.setInitializing(init);
		board.updateBoard();
	}

	/** Whether the game reported a win: it is locked and the win dialog shows. */
	boolean won() {
		Dialog win = ShadowDialog.getLatestDialog();
		TextView title = win == null ? null : (TextView) win.findViewById(R.id.dialog_title_text);
		return game().locked && title != null && win.isShowing() && "You won!".equals(title.getText().toString());
	}

	/** The names of one suit's cards from rank first to rank last, either way, for arrange: run('H', 13, 11) is "KH QH JH". */
	static String run(char suit, int first, int last) {
		StringBuilder s = new StringBuilder();
		for (int v = first; ; v += first < last ? 1 : -1) {
			s.append("A23456789TJQK".charAt(v - 1)).append(suit).append(' ');
			if (v == last)
				return s.toString().trim();
		}
	}

	/** Pile i in arrange's notation, bottom card first: "7d 6H" (face-down cards in lower case). */
	String spec(int i) {
		CardPile p = pile(i);
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < p.getCount(); k++) {
			Card c = p.getCards()[k];
			char suit = "CDSH".charAt(c.getSuit());
			s.append(' ').append("A23456789TJQK".charAt(c.getValue() - 1)).append(k < p.getFixedCount() ? Character.toLowerCase(suit) : suit);
		}
		return s.toString().trim();
	}

	/** Every pile's spec, joined by " | ": equal layouts hold the same cards the same way up. */
	String layout() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < game().getPiles().length; i++)
			s.append(spec(i)).append(" | ");
		return s.toString();
	}

	// the card index (suit * 13 + value - 1) of a name such as "TH"
	private static int code(String name) {
		return "CDSH".indexOf(Character.toUpperCase(name.charAt(1))) * 13 + "A23456789TJQK".indexOf(name.charAt(0));
	}

	private void touch(int action, long time, float x, float y) {
		MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
		board.dispatchTouchEvent(e);
		e.recycle();
	}
}
