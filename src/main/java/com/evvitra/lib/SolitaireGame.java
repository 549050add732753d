/*
 * Base class for each card game variant, together with the factory that builds them. create maps a
 * game-type constant to a subclass and constructor argument and fills in the shared collaborators:
 * view, preferences, undo stack, animator, move controller and auto-move mode. Only after that
 * does it call initGame, so subclasses may use those fields while dealing or restoring. Subclasses
 * react through the abstract hooks onCardMove, onPileEvent, onIdle and layoutCards. Helpers such
 * as dropOnPile, flingCard and autoMove pass work to the MoveController and redraw the view, and
 * do nothing while the shared initializing flag is set.
 */
package com.evvitra.lib;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Stack;

public abstract class SolitaireGame {
	/**
	 * Event codes passed as the type to onPileEvent, onCardMove and onIdle; flingCard sends
	 * EVENT_FLING.
	 */
	public static final int EVENT_INVALID = -1;
	public static final int EVENT_DEAL = 1;
	public static final int EVENT_STACK_ADD = 2;
	public static final int EVENT_FLING = 3;
	public static final int EVENT_SMART_MOVE = 4;
	public static final int EVENT_DEAL_NEXT = 5;
	
	/**
	 * Game-type codes accepted by create; they are not contiguous and jump from 13 to 21.
	 */
	public static final int SOLITAIRE = 1;
	public static final int SPIDER = 2;
	public static final int FREECELL = 3;
	public static final int FORTYTHIEVES = 4;
	public static final int YUKON = 5;
	public static final int PYRAMID_EASY = 6;
	public static final int SCORPION = 7;
	public static final int CASTLE = 8;
	public static final int TRIPEAKS = 9;
	public static final int PYRAMID = 10;
	public static final int SOLITAIRE_DEAL3 = 11;
	public static final int SPIDER_2SUIT = 12;
	public static final int SPIDER_4SUIT = 13;
	public static final int GOLF_SOLITAIRE_EASY = 21;
	public static final int GOLF_SOLITAIRE_NORMAL = 22;
	public static final int GOLF_SOLITAIRE_HARD = 23;
	public static final int PYRAMID_14 = 24;
	public static final int PYRAMID_14_EASY = 25;
	public static final int DOUBLEKLONDIKE = 26;
	public static final int DOUBLEKLONDIKE_DEAL3 = 27;
	public static final int DOUBLEYUKON = 28;
	public static final int RUSSIAN = 29;
	public static final int DOUBLERUSSIAN = 30;
	public static final int ALASKA = 31;
	public static final int DOUBLEALASKA = 32;
	public static final int BAKERSDOZEN = 33;
	public static final int AUSTRALIAN = 34;
	public static final int BLACKHOLE = 35;
	public static final int BLACKHOLE_HARD = 36;
	public static final int BELEGUARD_CASTLE = 37;
	public static final int CANISTER = 38;
	public static final int CARPET = 39;
	public static final int CARPET_EASY = 40;
	public static final int TRIPEAKS_EASY = 41;
	public static final int MONTECARLO = 42;
	public static final int MONTECARLO_HARD = 43;
	public static final int GAPS = 44;
	public static final int GAPS_EASY = 45;
	public static final int INDIAN = 46;
	public static final int JOSEPHINE = 47;
	public static final int LIMITED = 48;
	public static final int LITTLEFORTY = 49;
	public static final int REDANDBLACK = 50;
	public static final int REDANDBLACK_HARD = 51;
	public static final int THIEVESOFEGYPT = 52;
	public static final int THIEVESOFEGYPT_HARD = 53;
	public static final int THIRTYSIX = 54;
	public static final int FOURSEASON = 55;
	public static final int CRUEL = 56;
	public static final int SEATOWERS = 57;
	public static final int SPIDERRETE_1SUIT = 58;
	public static final int SPIDERRETE_2SUIT = 59;
	public static final int SPIDERRETE_4SUIT = 60;
	public static final int SIMPLE_SIMON = 61;
	public static final int DOUBLE_SCORPION = 62;

	/**
	 * Set by create and set again by subclasses in initGame; read through getGameType.
	 */
	private int gameType;
	protected int pileCount;
	protected int cardTotal;
	/**
	 * Board piles, sized to pileCount by each subclass's initGame; what each index means differs
	 * per game.
	 */
	protected CardPile[] piles;
	/**
	 * True while a game builds its piles; dropOnPile, flingCard, autoMove and autoComplete do
	 * nothing while it is set.
	 */
	protected boolean initializing;
	protected SolitaireView view;
	protected Deck deck;
	protected CardAnimator animator;
	protected Stack<Move> undoStack;
	protected int maxPiles;
	/**
	 * Set when a card is flung so that a later stack add can auto-move in FLING mode; subclasses
	 * clear it when the move ends.
	 */
	protected boolean flung;
	protected AutoMoveMode autoMoveMode;
	protected GamePreferences settings;
	protected CardPile[] scratchPiles;
	protected MoveController moveController;
	public boolean locked;
	
	public String getName(){
		return "";
	}
	
	public SolitaireGame() {
		locked = false;
		// Allocated with room for one pile; the slot starts null.
		scratchPiles = new CardPile[1];
	}

	public static SolitaireGame create(int gameType, Bundle savedInstanceState,
			SolitaireView view, Stack<Move> undoStack, CardAnimator animator) {
		SolitaireGame game = null;

		// Several variants share a class and differ only by the constructor argument; for example,
		// SPIDER, SPIDER_2SUIT and SPIDER_4SUIT build SpiderGame with 1, 2 and 4.
		switch (gameType) {
		case SOLITAIRE:
			game = new DealGameBase(0);
			break;
		case YUKON:
			game = new YukonGame(0);
			break;
		case FREECELL:
			game = new FreecellGame();
			break;
		case FORTYTHIEVES:
			game = new FortyThievesGame();
			break;
		case SPIDER:
			game = new SpiderGame(1);
			break;
		case PYRAMID_EASY:
			game = new PyramidGame(0);
			break;
		case SCORPION:
			game = new ScorpionGame();
			break;
		case CASTLE:
			game = new CastleSolitaireVariant(0);
			break;
		case TRIPEAKS:
			game = new TriPeaksGame(0);
			break;
		case PYRAMID:
			game = new PyramidGame(1);
			break;
		case SOLITAIRE_DEAL3:
			game = new DealGameBase(1);
			break;
		case SPIDER_2SUIT:
			game = new SpiderGame(2);
			break;
		case SPIDER_4SUIT:
			game = new SpiderGame(4);
			break;
		case GOLF_SOLITAIRE_EASY:
			game = new GolfGame(1);
			break;
		case GOLF_SOLITAIRE_NORMAL:
			game = new GolfGame(2);
			break;
		case GOLF_SOLITAIRE_HARD:
			game = new GolfGame(3);
			break;
		case PYRAMID_14:
			game = new PyramidGame(3);
			break;
		case PYRAMID_14_EASY:
			game = new PyramidGame(2);
			break;
		case DOUBLEKLONDIKE:
			game = new DoubleKlondikeGame(0);
			break;
		case DOUBLEKLONDIKE_DEAL3:
			game = new DoubleKlondikeGame(1);
			break;
		case DOUBLEYUKON:
			game = new DoubleYukonGame(0);
			break;
		case RUSSIAN:
			game = new YukonGame(1);
			break;
		case DOUBLERUSSIAN:
			game = new DoubleYukonGame(1);
			break;
		case ALASKA:
			game = new YukonGame(2);
			break;
		case DOUBLEALASKA:
			game = new DoubleYukonGame(2);
			break;
		case CARPET:
			game = new CarpetGame(0);
			break;
		case CARPET_EASY:
			game = new CarpetGame(1);
			break;
		case BAKERSDOZEN:
			game = new BakersDozenSolitaire();
			break;
		case AUSTRALIAN:
			game = new AustralianGame();
			break;
		case BLACKHOLE:
			game = new BlackHoleGame(0);
			break;
		case BLACKHOLE_HARD:
			game = new BlackHoleGame(1);
			break;
		case CANISTER:
			game = new CanisterGame();
			break;
		case BELEGUARD_CASTLE:
			game = new CastleSolitaireVariant(1);
			break;
		case TRIPEAKS_EASY:
			game = new TriPeaksGame(1);
			break;
		case MONTECARLO:
			game = new MonteCarloGame(0);
			break;
		case MONTECARLO_HARD:
			game = new MonteCarloGame(1);
			break;
		case GAPS:
			game = new GapsGame(0);
			break;
		case GAPS_EASY:
			game = new GapsGame(1);
			break;
		case INDIAN:
			game = new FortyThievesVariantGame(0);
			break;
		case JOSEPHINE:
			game = new FortyThievesVariantGame(1);
			break;
		case LIMITED:
			game = new LimitedGame();
			break;
		case LITTLEFORTY:
			game = new FortyThievesVariantGame(2);
			break;
		case REDANDBLACK:
			game = new RedAndBlackGame(0);
			break;
		case REDANDBLACK_HARD:
			game = new RedAndBlackGame(1);
			break;
		case THIEVESOFEGYPT:
			game = new FortyThievesVariantGame(3);
			break;
		case THIEVESOFEGYPT_HARD:
			game = new FortyThievesVariantGame(4);
			break;
		case THIRTYSIX:
			game = new RedAndBlackGame(1);
			break;
		case CRUEL:
			game = new CruelGame();
			break;
		case SEATOWERS:
			game = new SeaTowersGame();
			break;
		case SPIDERRETE_1SUIT:
			game = new SpiderSmallGame(1);
			break;
		case SPIDERRETE_2SUIT:
			game = new SpiderSmallGame(2);
			break;
		case SPIDERRETE_4SUIT:
			game = new SpiderSmallGame(4);
			break;
		case SIMPLE_SIMON:
			game = new SimpleSimonGame();
			break;
		case DOUBLE_SCORPION:
			game = new DoubleScorpionGame();
			break;
		}

		// A type with no case, such as FOURSEASON, leaves game null, so nothing is wired and null
		// is returned to the caller.
		if (game != null) {
			game.setGameType(gameType);
			game.view = view;
			// Preferences are built from the view's context, so view must be non-null here; the
			// auto-move mode is read from them once, at creation.
			game.settings = new GamePreferences(view.getContext());
			game.undoStack = undoStack;
			game.animator = animator;
			game.moveController = new MoveController(game);
			game.autoMoveMode = game.settings.getAutoMoveMode();
			game.flung = false;
			// initGame runs last because subclasses use undoStack, view and animator during setup.
			game.initGame(savedInstanceState);
		}

		return game;
	}

	public abstract void initGame(Bundle savedInstanceState);

	public abstract void onCardMove(int type, CardPile pile, Card card);
	
	public void onRecycleUndone(){
		
	}
	
	public void onPause(){
		
	}

	public void onResume(){
		
	}

	public abstract void onPileEvent(int type, CardPile pile);

	public abstract void onIdle(int idleType);

	public abstract void layoutCards(int w, int h);

	public void setBaseScore(int score) {

	}

	/**
	 * Default for games without tap-to-move: the selection goes back to its source and false
	 * reports that no move was made.
	 */
	public boolean handleMove(Selection selection) {
		selection.returnToSource();
		return false;
	}

	public boolean canAutoMove() {
		return false;
	}

	public int countEmptyPiles() {
		return 0;
	}

	public int getScore() {
		return 0;
	}

	/** Redeals left (saved as rules extra); -1 = normal, unscored. */
	public int getRedeals() {
		return -1;
	}

	public String getLabel() {
		return "";
	}

	public boolean isScored() {
		return false;
	}

	/**
	 * Hands a pile event to the move controller, then redraws the board; ignored during
	 * initialization.
	 */
	public final void dropOnPile(int event, CardPile pile) {
		if (!initializing) {
			moveController.handlePileEvent(event, pile);
			view.updateBoard();
		}
	}

	/**
	 * Routes a fling through the move controller as EVENT_FLING, then redraws; ignored during
	 * initialization.
	 */
	public final void flingCard(CardPile source, Card card) {
		if (!initializing) {
			moveController.handleCardMove(EVENT_FLING, source, card);
			view.updateBoard();
		}
	}

	public final void showMessage(String msg) {
		Toast.makeText(view.getContext(), msg, Toast.LENGTH_LONG).show();
	}

	public final void setInitializing(boolean initializing) {
		this.initializing = initializing;
	}

	public final void setGameType(int gameType) {
		this.gameType = gameType;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public final void autoComplete() {
		// initializing is rechecked on each pass, and the controller is asked for a move before
		// one is performed, so the loop stops as soon as none is available.
		while (!initializing) {
			if (!moveController.hasAutoCompleteMove()) {
				break;
			}
			moveController.performAutoCompleteMove();
		}
	}

	public final void undo() {
		// Unlike the other delegating helpers, undo does not check initializing.
		moveController.undo();
	}

	public final void autoMove() {
		if (!initializing) {
			moveController.autoMove();
			view.updateBoard();
		}
	}

	public final int getGameType() {
		return gameType;
	}

	public final int getCardTotal() {
		return cardTotal;
	}

	public final CardPile[] getPiles() {
		// Returns the game's own array, so changes made through it affect the live board.
		return piles;
	}
	
	public final boolean isInitializing(){
		return initializing;
	}

	protected final void notifyWon() {
		// Reports a win to the view; subclasses call this from their win checks.
		view.onGameWon();
	}
}
