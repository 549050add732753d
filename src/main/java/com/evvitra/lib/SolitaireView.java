package com.evvitra.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.evvitra.lib.background.BackgroundSettings;
import com.evvitra.lib.background.GradientType;

import java.util.Stack;

/**
 * The game board. It owns the game, its undo stack and its animator, draws the background, the
 * piles, the dragged cards and the moving card, and turns touches into taps, drags and flings.
 * MainMenuActivity drives it through its public methods.
 */
public class SolitaireView extends View {
	private static final String PREFS = "SolitairePreferences";
	// the game type of the saved game
	private static final String SAVE_TYPE = "SolitaireSaveType";
	// the key prefix and the game type of the layout just after the deal, which a restart deals again
	private static final String DEAL = "Deal", DEAL_TYPE = "SolitaireDealType";
	private static final String[] ARRAY_KEYS = { "anchorCardCount", "anchorHiddenCount", "value", "suit" };
	private static final int FRAME_MS = 30;

	private final Stack<Move> undoStack = new Stack<Move>();
	private final CardAnimator animator = new CardAnimator(this);
	private final Selection selection = new Selection();
	private final DragStack dragStack = new DragStack();
	private final MotionTracker tracker = new MotionTracker();
	private final Handler handler = new Handler(Looper.getMainLooper());
	// steps the animation when no frame was drawn since the last tick
	private final Canvas idleCanvas = new Canvas();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CardRenderer renderer;
	private BackgroundSettings background;
	private Shader shader;
	private Drawable backdrop;
	private SolitaireGame game;
	private int gameId, dealMode, dealIndex;
	private boolean dealEnabled, playingDeal, drawn, dragging, picking, ignoring;
	private float lastX, lastY;
	private CardPile tapPile;
	private long tapTime;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!drawn)
				animator.draw(renderer, idleCanvas);
			drawn = false;
			invalidate();
			handler.removeCallbacks(this);
			if (animator.isRunning())
				handler.postDelayed(this, FRAME_MS);
		}
	};

	/** Creates the board as inflated from the layout. */
	public SolitaireView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadSettings();
	}

	/** Starts a new game of the given id. */
	public void newGame(int id) {
		start(id, null);
	}

	/** Deals from the stock: sends the given pile event (1) to the game's stock. */
	public void dealFromStock(int event) {
		if (game == null || game.locked || animator.isRunning())
			return;
		CardPile[] piles = game.getPiles();
		CardPile stock = piles[0];
		for (CardPile p : piles)
			if (p instanceof StockPile) {
				stock = p;
				break;
			}
		playSound(10);
		game.dropOnPile(event, stock);
	}

	/** Returns whether the deal button is enabled. */
	public boolean isDealEnabled() {
		return dealEnabled;
	}

	/** Pauses: lands any moving card, returns any drag, and lets the game pause. */
	public void pause() {
		settle();
		if (game != null)
			game.onPause();
	}

	/** Saves the game, its type and the save flag to the "SolitairePreferences". */
	public void saveGame() {
		if (game == null)
			return;
		settle();
		save("").putInt(SAVE_TYPE, gameId).putInt("LastType", gameId).putBoolean("SolitaireSaveValid", true).commit();
	}

	/** Restores the game saved by saveGame(); false when there is no usable save. */
	public boolean restoreGame() {
		SharedPreferences prefs = prefs();
		if (!prefs.contains(SAVE_TYPE) || !prefs.contains("value"))
			return false;
		return start(prefs.getInt(SAVE_TYPE, 0), load(""));
	}

	/** Resumes: reads the background and card-back settings again and redraws. */
	public void resume() {
		loadSettings();
		if (game != null)
			game.onResume();
		updateBoard();
	}

	/** Starts a new game of the current id (the play-new-game choice). */
	public void newGame() {
		newGame(gameId);
	}

	/** Restarts the current game from the deal it began with, or with a new deal when that is not known. */
	public void restartGame() {
		if (prefs().getInt(DEAL_TYPE, 0) == gameId)
			start(gameId, load(DEAL));
		else
			newGame(gameId);
	}

	/** Settles the board before an undo: lands every moving card and returns any drag. */
	public void settle() {
		while (animator.isRunning())
			animator.cancel();
		handler.removeCallbacks(frame);
		putBack();
		invalidate();
	}

	/** Undoes the last move, not while the game is locked, and updates the undo button. */
	public void undo() {
		if (game != null && !game.locked)
			game.undo();
		updateBoard();
	}

	/** Redraws after a handled event and updates the buttons. */
	public void updateBoard() {
		invalidate();
		if (getContext() instanceof MainMenuActivity) {
			((MainMenuActivity) getContext()).setButtonVisible(0, !undoStack.isEmpty() && !game.locked);
			((MainMenuActivity) getContext()).setButtonVisible(1, dealEnabled);
		}
	}

	/** Ends an automatic move or deal chain: redraws and updates the buttons. */
	public void onMoveFinished() {
		updateBoard();
	}

	/** The waste went back to the stock (or Gaps redealt): plays the redeal sound and redraws. */
	public void onStockRecycled() {
		playSound(12);
		updateBoard();
	}

	/** Enables or disables the deal button. */
	public void setDealEnabled(boolean enabled) {
		dealEnabled = enabled;
		updateBoard();
	}

	/** The game is won: locks it, plays the win sound and opens the win screen. */
	public void onGameWon() {
		if (game != null)
			game.setLocked(true);
		playSound(3);
		post(new Runnable() {
			@Override
			public void run() {
				if (getContext() instanceof MainMenuActivity)
					((MainMenuActivity) getContext()).openWinScreen();
			}
		});
	}

	/** Returns whether a deal is being played (every animation then takes 5 frames). */
	public boolean getPlayingDeal() {
		return playingDeal;
	}

	/** Marks whether a deal is being played. */
	public void setPlayingDeal(boolean playing) {
		playingDeal = playing;
	}

	/** An animation starts: runs the frame loop while the animator runs. */
	public void beginAnimation() {
		handler.removeCallbacks(frame);
		handler.postDelayed(frame, FRAME_MS);
		invalidate();
	}

	/** An animated card has landed: plays the put sound and redraws. */
	public void endAnimation() {
		if (!playingDeal)
			playSound(1);
		invalidate();
	}

	/** Sets the touch state; 0 (idle) returns any drag to its pile. */
	public void setState(int state) {
		if (state == 0)
			putBack();
	}

	/** A deal from the stock is done: redraws and updates the buttons. */
	public void onDeal() {
		updateBoard();
	}

	/** Returns the height the board keeps free for controls; it holds none. */
	public int getReservedHeight() {
		return 0;
	}

	/** Records the deal mode the game reports. */
	public void setDealMode(int mode) {
		dealMode = mode;
	}

	/** Records the deal index the game reports. */
	public void setDealIndex(int index) {
		dealIndex = index;
	}

	/** Redraws the status label. */
	public void updateStatus() {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		shader = null;
		backdrop = null;
		if (game != null) {
			settle();
			Card.setScale(gameId, new Point(w, h));
			game.layoutCards(w, h);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		GradientType type = background.getGradient();
		if (type != null) {
			if (shader == null)
				shader = type.createShader(w, h, background.getPrimaryColor(), background.getSecondaryColor());
			paint.setShader(shader);
			canvas.drawRect(0, 0, w, h, paint);
			paint.setShader(null);
		} else {
			if (backdrop == null)
				backdrop = getResources().getDrawable(background.getDrawableId());
			backdrop.setBounds(0, 0, w, h);
			backdrop.draw(canvas);
		}
		if (game == null)
			return;
		renderer.begin(canvas);
		for (CardPile p : game.getPiles())
			if (p != null)
				p.draw(renderer, canvas);
		if (picking)
			dragStack.draw(renderer, canvas);
		selection.draw(renderer, canvas);
		animator.draw(renderer, canvas);
		drawn = true;
		if (animator.isRunning())
			postInvalidateOnAnimation();
		String label = game.getLabel();
		if (label != null && label.length() > 0) {
			paint.setColor(Color.WHITE);
			paint.setTextSize(Card.getCardHeight() / 4);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(label, w / 2, h - Card.getCardHeight() / 4, paint);
		}
	}

	/** Turns touches into taps, double taps, drags, drops and flings. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ignoring = game == null || game.locked || game.isInitializing() || animator.isRunning();
			if (!ignoring)
				touchDown(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				selection.shift(lastX - x, lastY - y);
				tracker.addSample(lastX - x, lastY - y);
			} else if (picking) {
				dragStack.offsetCards(lastY - y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!ignoring)
				touchUp(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			putBack();
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	// picks up the card, run or stack under the finger
	private void touchDown(float x, float y) {
		tracker.reset();
		if (picking) {
			// a spread stack is open: choose a card in it, or close it
			picking = false;
			boolean init = hush();
			if (dragStack.selectAt(x, y)) {
				selection.addStack(dragStack, x, y);
				dragging = true;
			} else {
				dragStack.cancel();
			}
			game.setInitializing(init);
			return;
		}
		CardPile[] piles = game.getPiles();
		for (int i = piles.length - 1; i >= 0; i--) {
			CardPile p = piles[i];
			// a face-down top card is turned by a tap, not lifted
			if (p.getCount() == 0 || p.getFixedCount() >= p.getCount())
				continue;
			Card card = p.cardAt(x, y);
			if (card != null) {
				selection.setSource(p);
				selection.addCard(card);
				dragging = true;
				return;
			}
			if (p.hitTestDrag(x, y) && liftRun(p, y))
				return;
		}
	}

	// lifts the cards from the touched one up: spread in a DragStack where any face-up card may
	// be chosen, else from the pile's movable run
	private boolean liftRun(CardPile p, float y) {
		if (p.sinkLimit == 1 && p.getRunLength() > 1) {
			dragStack.pickUp(p);
			picking = true;
			return true;
		}
		Card[] run = p.popRun();
		if (run == null || run.length == 0)
			return false;
		int touched = 0;
		while (touched + 1 < run.length && run[touched + 1].getY() <= y)
			touched++;
		boolean init = hush();
		for (int k = 0; k < touched; k++)
			p.addCard(run[k]);
		game.setInitializing(init);
		selection.setSource(p);
		for (int k = touched; k < run.length; k++)
			selection.addCard(run[k]);
		dragging = true;
		return true;
	}

	// drops, flings or taps
	private void touchUp(float x, float y) {
		if (picking)
			return;
		if (!dragging) {
			tap(x, y);
		} else if (!selection.isOffPosition()) {
			putBack();
			tap(x, y);
		} else if (!drop()) {
			if (tracker.hasFastMotion())
				game.handleMove(selection);
			putBack();
		}
		dragging = false;
		updateBoard();
	}

	// moves the selection to the first pile that takes it, trying a wider hit area second
	private boolean drop() {
		CardPile source = selection.getSource();
		for (int pad = 0; pad < 2; pad++)
			for (CardPile target : game.getPiles()) {
				if (target == source || !target.canAccept(selection, pad))
					continue;
				// as CardPile.addCards, keeping what popFixed returns for the undo record
				Card[] cards = selection.take(false);
				undoStack.push(new Move(source.getIndex(), target.getIndex(), cards.length, false, source.popFixed()));
				// only the last card raises the pile event, once the whole run is there
				boolean init = hush();
				for (int k = 0; k < cards.length - 1; k++)
					target.addCard(cards[k]);
				game.setInitializing(init);
				target.addCard(cards[cards.length - 1]);
				playSound(1);
				return true;
			}
		return false;
	}

	// a tap deals from the stock, or goes to the pile under it; a second tap soon after is a
	// double tap, which sends the top card to a foundation
	private void tap(float x, float y) {
		CardPile[] piles = game.getPiles();
		for (CardPile p : piles)
			if (p.tapped(x, y)) {
				playSound(10);
				return;
			}
		for (int i = piles.length - 1; i >= 0; i--) {
			CardPile p = piles[i];
			if (!p.hitTestDrag(x, y))
				continue;
			long now = SystemClock.uptimeMillis();
			if (p == tapPile && now - tapTime < ViewConfiguration.getDoubleTapTimeout()) {
				tapPile = null;
				p.onDoubleTap(x, y);
				Card card = animator.isRunning() ? null : p.cardAt(x, y);
				if (card != null) {
					selection.setSource(p);
					selection.addCard(card);
					game.handleMove(selection);
					putBack();
				}
			} else {
				tapPile = p;
				tapTime = now;
				p.onTap(x, y);
			}
			return;
		}
	}

	// returns a drag or an open stack to its pile without raising pile events
	private void putBack() {
		dragging = false;
		picking = false;
		if (game == null)
			return;
		boolean init = hush();
		selection.returnToSource();
		dragStack.cancel();
		game.setInitializing(init);
	}

	// holds back pile events; returns the value to restore
	private boolean hush() {
		boolean init = game.isInitializing();
		game.setInitializing(true);
		return init;
	}

	private boolean start(int id, Bundle state) {
		settle();
		undoStack.clear();
		dealEnabled = false;
		playingDeal = false;
		Point size = getWidth() > 0 ? new Point(getWidth(), getHeight())
				: new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		Card.setScale(id, size);
		SolitaireGame created = SolitaireGame.create(id, state, this, undoStack, animator);
		if (created == null)
			return false;
		game = created;
		gameId = id;
		// a new deal is kept for a restart
		(state == null ? save(DEAL).putInt(DEAL_TYPE, id) : prefs().edit()).putInt("LastType", id).commit();
		if (getWidth() > 0)
			game.layoutCards(getWidth(), getHeight());
		updateBoard();
		return true;
	}

	// writes the piles, the card count, the rules extra and the score under the given key prefix
	private SharedPreferences.Editor save(String prefix) {
		CardPile[] piles = game.getPiles();
		int n = 0;
		for (CardPile p : piles)
			n += p.getCount();
		int[][] arrays = { new int[piles.length], new int[piles.length], new int[n], new int[n] };
		n = 0;
		for (int i = 0; i < piles.length; i++) {
			arrays[0][i] = piles[i].getCount();
			arrays[1][i] = piles[i].getFixedCount();
			for (int j = 0; j < piles[i].getCount(); j++, n++) {
				arrays[2][n] = piles[i].getCards()[j].getValue();
				arrays[3][n] = piles[i].getCards()[j].getSuit();
			}
		}
		SharedPreferences.Editor editor = prefs().edit();
		for (int k = 0; k < ARRAY_KEYS.length; k++)
			editor.putString(prefix + ARRAY_KEYS[k], encode(arrays[k]));
		return editor.putInt(prefix + "cardAnchorCount", piles.length).putInt(prefix + "cardCount", game.getCardTotal())
				.putInt(prefix + "rulesExtra", game.getRedeals()).putInt(prefix + "score", game.getScore());
	}

	// reads what save wrote under the given key prefix into the bundle a game restores from
	private Bundle load(String prefix) {
		SharedPreferences prefs = prefs();
		Bundle state = new Bundle();
		state.putInt("cardAnchorCount", prefs.getInt(prefix + "cardAnchorCount", 0));
		state.putInt("cardCount", prefs.getInt(prefix + "cardCount", 0));
		for (String key : ARRAY_KEYS)
			state.putIntArray(key, decode(prefs.getString(prefix + key, "")));
		state.putInt("rulesExtra", prefs.getInt(prefix + "rulesExtra", -1));
		state.putInt("score", prefs.getInt(prefix + "score", 0));
		return state;
	}

	private void loadSettings() {
		background = new BackgroundSettings(getContext());
		shader = null;
		backdrop = null;
		int back = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("backCard", 0);
		if (renderer == null)
			renderer = new CardRenderer(getContext(), back);
		else
			renderer.setBack(back);
	}

	private void playSound(int sound) {
		if (getContext() instanceof MainMenuActivity)
			((MainMenuActivity) getContext()).playSound(sound);
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static String encode(int[] values) {
		StringBuilder s = new StringBuilder();
		for (int v : values)
			s.append(v).append(',');
		return s.toString();
	}

	private static int[] decode(String s) {
		if (s.length() == 0)
			return new int[0];
		String[] parts = s.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
			values[i] = Integer.parseInt(parts[i]);
		return values;
	}
}
