package com.evvitra.lib;

import android.os.Bundle;

/**
 * Piles 0-7 are the eight foundations and 8-17 the ten columns, dealt from two decks.
 */
final class DoubleYukonGame extends SolitaireGame {
  // Rules - default: all false
  public boolean  sameSuit = false;
  public boolean  upOrDown = false;

  // Constructor for a Yukon type game
  public DoubleYukonGame(int ruleSet) {

    // Apply rule set
    switch(ruleSet){
	  case 0:
		  setGameType(DOUBLEYUKON);
		  break;
	  case 1:
		  sameSuit = true;
		  setGameType(DOUBLERUSSIAN);
		  break;
	  case 2:
		  upOrDown = true;
		  sameSuit = true;
		  setGameType(DOUBLEALASKA);
		  break;
	  default:
      // Unknown rule set, nothing to do
		  break;
    }  
  }

  // ************************************************************************
  // * PRIVATE ROUTINES
  // ************************************************************************

  private boolean moveToFoundation(CardPile pile, Card card) {
    // Only the foundations, piles 0-7, are tried; on failure the card stays with the caller.
    for(int i = 0; i < 8; ++i) if(piles[i].canAcceptCard(card)) {
      undoStack.push(new Move(pile.getIndex(), i, 1, false, pile.popFixed()));
      animator.start(card, piles[i]);
      return true;
    }
    return false;
  }

  // ************************************************************************
  // * PUBLIC ROUTINES
  // ************************************************************************

  @Override
  public final String getName() {
    return "YukonSolitaire";
  }

  @Override
  public final void onIdle(int actionCode) {
    if(!initializing && actionCode==EVENT_SMART_MOVE) {

      int i;

      // Try reserves
      for(i = 0; i < 10; ++i) if(piles[i + 8].getCount() > 0) {
        CardPile pile = piles[i + 8];
        Card card = pile.popCard();
        boolean moved = moveToFoundation(pile, card);

        if(!moved) pile.addCard(card);
        if(moved) break;
      }

      // If we made it all the way through without moving, clear flash and
      // prevent more checks
      if(i == 10) {
        flung = false;
        view.onMoveFinished();
      }
    }
  }

  @Override
  public final void layoutCards(int width, int height) {
    // Ten card widths and eleven equal gaps fill the width.
    int xSpace = (width - Card.getCardWidth() * 10) / 11;
    int fanHeight = height - (Card.getCardHeight() + 80);

    int i;

    // Foundations on top
    for(i = 0; i < 8; ++i) piles[i].setOrigin(Card.getCardWidth() + xSpace + (Card.getCardWidth() +
    xSpace) * i, 10);

    // Bottom rows
    for(i = 0; i < 10; ++i) {
		// Columns sit below the foundation row, one card height plus 20 from the top.
		piles[i + 8].setOrigin(xSpace + (Card.getCardWidth() + xSpace) * i, 20 +
		Card.getCardHeight());
      piles[i + 8].setMaxLength(fanHeight);
    }

    // Set the corner card
    piles[0].anchorAtOrigin();

    piles[7].setHitRight(width);
    piles[8].anchorAtOrigin();
    piles[17].setHitRight(width);
    for(i = 0; i < 10; ++i) piles[i + 8].setLimitY(height);
  }

  @Override
  public final void onPileEvent(int actionCode, CardPile source) {
    if(!initializing) {

      // Check for win
      if(actionCode==EVENT_STACK_ADD) {

        // All eight foundation piles complete?
        if(piles[0].getCount() == 13 && piles[1].getCount() == 13 &&
        piles[2].getCount() == 13 && piles[3].getCount() == 13 &&
        piles[4].getCount() == 13 && piles[5].getCount() == 13 &&
        piles[6].getCount() == 13 && piles[7].getCount() == 13) notifyWon();

        // No? Check for automove
        else if(autoMoveMode == AutoMoveMode.ALWAYS ||
        (autoMoveMode == AutoMoveMode.FLING && flung)) autoMove();
        else {
          view.onMoveFinished();
          flung = false;
        }
      }
    }
  }

  @Override
  public final void onCardMove(int actionCode, CardPile source, Card card) {
    if(initializing) source.addCard(card);
    else {

      // Auto-move?
      if(actionCode == EVENT_FLING) {
        flung = true;
        if(!moveToFoundation(source, card)) {
          source.addCard(card);
          flung = false;
        }
      }

      // Invalid move
      else source.addCard(card);
    }
  }

  @Override
  public final void initGame(Bundle state) {

    initializing = true;
    setGameType(upOrDown ? DOUBLEALASKA : sameSuit ? DOUBLERUSSIAN : DOUBLEYUKON);

    cardTotal = 104;
    pileCount = 18;
    piles = new CardPile[pileCount];

    // Set all 8 foundation piles
    for(int i = 0; i < 8; ++i)
      piles[i] = CardPile.createPile(CardPile.SEQ_SINK, i, this);

    // Set all 10 columns
    for(int i = 0; i < 10; ++i) {
      piles[i + 8] =
        CardPile.createPile(CardPile.GENERIC_ANCHOR, i + 8, this);
      piles[i + 8].setType(2);
      if(upOrDown) piles[i + 8].setMoveLimit(2);
      else piles[i + 8].setMoveLimit(4);
      if(sameSuit) piles[i + 8].setGrabMode(5);
      else piles[i + 8].setGrabMode(2);
      piles[i + 8].setSinkLimit(1);
      piles[i + 8].setDropMode(1);
      piles[i + 8].resetFlags();
      piles[i + 8].setGroupSize(3);
      piles[i + 8].setVisibleGroup(3);
    }

    // Here, we check to see if we have stored data for the game. If so, then we
    // reconstruct the
    // state from that data. Otherwise, generate a new deck and deal it out.
    boolean fromStorage = false;

    if(state!=null) {
      // Restore only when the saved layout has 18 piles and 104 cards.
      if(state.getInt("cardAnchorCount")==18 && state.getInt("cardCount")==104)
        fromStorage = true;
    }

    if(fromStorage) {

      int[] anchorCardCount = state.getIntArray("anchorCardCount");
      int[] anchorHiddenCount = state.getIntArray("anchorHiddenCount");
      int[] valueArray = state.getIntArray("value");
      int[] suitArray = state.getIntArray("suit");
      int index = 0;
      Card card;

      // Add cards, as they were
      for(int i = 0; i < 18; ++i) {
        // Value and suit arrays are read in step from pile 0 upwards.
        for(int j = 0; j < anchorCardCount[i]; ++j) {
          card = new Card(valueArray[index], suitArray[index++]);
          piles[i].addCard(card);
        }
        piles[i].setFixedCount(anchorHiddenCount[i]);
      }

      // Done
      initializing = false;
      return;
    }

    // If no data present, generate a new deck and deal out
    else {
      Card card;

      // Generate
      deck = new Deck(2);

      // Deal 5 cards into the first column
      for(int i = 0; i < 5; ++i) {
        card = deck.draw();
        piles[8].addCard(card);
      }

      // Deal the remainder into columns
      for(int i = 0; i < 9; ++i) {
        for(int j = 0; j < i + 7; ++j) {
          card = deck.draw();
          piles[i + 9].addCard(card);
        }
        piles[i + 9].setFixedCount(4);
      }

      // Done
      initializing = false;

      onIdle(EVENT_STACK_ADD);
    }
  }

  @Override
  public final boolean handleMove(Selection selection) {
    // Only a single card can be flung; larger selections go back to their source.
    if(selection.getCount() == 1) {
      CardPile source = selection.getSource();
      Card card = selection.take(false)[0];
      boolean accepted = false;

      for(int i = 0; i < 8; ++i) if(piles[i].canAcceptCard(card)) {
        accepted = true;
        break;
      }

      if(accepted) flingCard(source, card);
      else source.addCard(card);

      return accepted;

    } else {

      // Get selection, return to source and get rid of it
      selection.returnToSource();
      return false;
    }
  }

  @Override
  public final boolean canAutoMove() {
    return false;
  }

  @Override
  public final void setBaseScore(int score) {
    // Nothing to do here
  }

  @Override
  public final String getLabel() {
    return "";
  }

  @Override
  public final int getScore() {
    return 0;
  }

  @Override
  public final boolean isScored() {
    return false;
  }

  @Override
  public final void onRecycleUndone() {
    // Nothing here either
  }
}
