package com.evvitra.lib;

import android.os.Bundle;

/**
 * Pile 0 is the stock, 1 the waste, 2-9 the eight foundations and 10-18 the nine reserves, dealt
 * from two decks.
 */
final class DoubleKlondikeGame extends DealGameBase {

  // Game state
  private int  baseScore;
  /**
   * -1 means redeals are never counted down; any other value is decremented on each redeal.
   */
  private int  redealCount;
  private boolean deal3;

  public DoubleKlondikeGame(int ruleSet) {
    super(ruleSet);

    // Deal three cards at a time?
    if(ruleSet == 0) deal3 = false;
    else deal3 = true;
  }

  // ************************************************************************
  // * PRIVATE ROUTINES
  // ************************************************************************

  private boolean moveToFoundation(CardPile source, Card card) {
    // Only piles 2-9 are tried; on failure the card stays with the caller, who must put it back.
    for(int i = 0; i < 8; ++i) if(piles[i + 2].canAcceptCard(card)) {
      undoStack.push(new Move(source.getIndex(), i + 2, 1, false, source.popFixed()));
      animator.start(card, piles[i + 2]);
      return true;
    }
    return false;
  }

  // ************************************************************************
  // * PUBLIC METHODS
  // ************************************************************************

  @Override
  public final String getName() {
    // -1 selects the Normal names, any other count the Vegas names.
    return (redealCount == -1) ?
        (deal3 ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1") :
          (deal3 ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1");
  }

  @Override
  public final void onIdle(int actionCode) {
    if(!initializing && actionCode==EVENT_SMART_MOVE) {

      int i;

      // Find the last card in a reserve pile, move to foundation if possible
      for(i = 0; i < 9; ++i) if(piles[i + 10].getCount() > 0) {
        boolean moved;
        CardPile res = piles[i + 10];
        Card card = res.popCard();

        moved = moveToFoundation(res, card);

        if(!moved) res.addCard(card);
        if(moved) break;
      }

      // If we made it all the way through without moving, clear flash and prevent more checks
      if(i == 9) {
        flung = false;
        view.onMoveFinished();
      }
    }
  }

  @Override
  public final void layoutCards(int width, int height) {
    // Eleven card widths and twelve gaps; width 800 with card width 60 leaves 140, a gap of 11.
    int xSpace = width - Card.getCardWidth() * 11;
    int ySpace = height - (Card.getCardHeight() + 120);
    xSpace/=12;
    
    // Place 9 reserve piles in 9 columns
    for(int i = 0; i < 9; ++i) {
      piles[i + 10].setOrigin((Card.getCardWidth()+xSpace) + (Card.getCardWidth()+xSpace)
    		  * i, 20 + Card.getCardHeight() + Card.getCardHeight()/2);
      piles[i + 10].setMaxLength(ySpace);
    }
 
    piles[1].setOrigin((width/2), (height/2));
    piles[0].setOrigin(xSpace + (Card.getCardWidth() + xSpace) * 0, 10+ Card.getCardHeight()/2);

    // Place the 8 foundations in the top row
    for(int i = 7; i >= 0; --i) {
      // i = 7 lands in column 3 and i = 0 in column 10, so pile 2 is rightmost; columns 0 and 1
      // are for the stock and waste.
      piles[i + 2].setOrigin(xSpace + (10-i) * (Card.getCardWidth() + xSpace),
          10+ Card.getCardHeight()/2);
    }
    piles[0].setOrigin(xSpace + (Card.getCardWidth() + xSpace) * 0, 10+ Card.getCardHeight()/2);
    piles[1].setOrigin(xSpace + (Card.getCardWidth() + xSpace) * 1, 10+ Card.getCardHeight()/2);
    
    
    piles[0].anchorAtOrigin();
    piles[9].setHitRight(width);
    piles[10].anchorAtOrigin();
    piles[18].setHitRight(width);
    for(int i = 0; i < 9; ++i) piles[i + 10].setLimitY(height);
  }

  @Override
  public final void onPileEvent(int actionCode, CardPile source) {
    if(!initializing) {

      // Stock
      if(actionCode==EVENT_DEAL) {

        // Redeal if no cards
        if(piles[0].getCount() == 0) {

          boolean redealUsed;
          int nMoved;

          // Redeal unless all redeals are used up
          if(redealCount != 0) {

            // Nothing to redeal: no move, nothing recorded
            if(piles[1].getCount() == 0) return;

            // Adjust redeal count if set
            if(redealCount>0) {
              redealUsed = true;
              --redealCount;
            } else redealUsed = false;

            // Move cards
            for(nMoved = 0; piles[1].getCount() > 0; ++nMoved) {
              piles[0].addCard(piles[1].popCard());
            }

            // Record move, and we're done
            undoStack.push(new Move(1, 0, nMoved, false, redealUsed, Move.RECYCLE));
            view.onStockRecycled();
          }
          
          // No redeals left
          else piles[0].setSelectable(true);
        }
        
        // Otherwise, deal out cards
        else {
          int nMoved = 0;
          int numberToDeal;
          
          if(deal3) numberToDeal = 3;
          else numberToDeal = 1;
          
          // Deals 1 or 3 cards, fewer if the stock runs out; nMoved is the number actually dealt.
          for(int i=0; piles[0].getCount() > 0 && i<numberToDeal; nMoved++, i++) {
            piles[1].addCard(piles[0].popCard());
          }
          
          if(redealCount == 0 && piles[0].getCount() == 0)
        	  piles[0].setSelectable(true);
          
          // Record move, and we're done
          undoStack.push(new Move(0, 1, nMoved, true, false));
          
        }
      }

      else if(actionCode==EVENT_STACK_ADD) {

        // Win?
        if(piles[2].getCount() == 13 && piles[3].getCount() == 13 &&
        piles[4].getCount() == 13 && piles[5].getCount() == 13 &&
        piles[6].getCount() == 13 && piles[7].getCount() == 13 &&
        piles[8].getCount() == 13 && piles[9].getCount() == 13)
          notifyWon();

        // Auto-move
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

      // Check for auto-move
      if(actionCode == EVENT_FLING) {
        flung = true;
        if(!moveToFoundation(source, card)) {

          // Oops, invalid
          source.addCard(card);
          flung = false;
        }
      }

      // Invalid move
      else source.addCard(card);
    }
  }

  @Override
  public final void initGame(Bundle in) {

    initializing = true;
    setGameType(deal3 ? DOUBLEKLONDIKE_DEAL3 : DOUBLEKLONDIKE);

    cardTotal = 104;
    pileCount = 19;
    piles = new CardPile[pileCount];
    // 1 stock pile
    piles[0] = CardPile.createPile(CardPile.DEAL_FROM, 0, this);

    // 1 waste pile
    piles[1] = CardPile.createPile(CardPile.DEAL_TO, 1, this);
    // The waste is set up with the same count as the deal size.
    if(deal3) piles[1].setVisibleCount(3);
    else piles[1].setVisibleCount(1);
    

    // 8 foundation piles
    for(int i = 0; i < 8; ++i)
      piles[i+2] = CardPile.createPile(CardPile.SEQ_SINK, i+2, this);

    // 9 reserve piles
    for(int i = 0; i < 9; ++i) {
      piles[i+10] =
        CardPile.createPile(CardPile.GENERIC_ANCHOR, i+10, this);
      piles[i+10].setType(2);
      piles[i+10].setMoveLimit(4);
      piles[i+10].setSinkLimit(3);
      piles[i+10].setGrabMode(2);
      piles[i+10].resetFlags();
      piles[i+10].setGroupSize(3);
      piles[i+10].setVisibleGroup(3);
    }

    // Here, we check to see if we have stored data for the game. If so, then we
    // reconstruct the
    // state from that data. Otherwise, generate a new deck and deal it out.
    boolean fromStorage = false;

    if(in!=null) {
      // Restore only when the saved layout has 19 piles and 104 cards.
      if(in.getInt("cardAnchorCount")==19 && in.getInt("cardCount")==104)
        fromStorage = true;
    }

    if(fromStorage) {

      int[] anchorCardCount = in.getIntArray("anchorCardCount");
      int[] anchorHiddenCount = in.getIntArray("anchorHiddenCount");
      int[] valueArray = in.getIntArray("value");
      int[] suitArray = in.getIntArray("suit");

      // Get redeal count
      redealCount = in.getInt("rulesExtra");

      int index = 0;
      Card card;

      // Add cards, as they were
      for(int i = 0; i < 19; ++i) {
        for(int j = 0; j < anchorCardCount[i]; ++j) {
          card = new Card(valueArray[index], suitArray[index++]);
          piles[i].addCard(card);
        }
        piles[i].setFixedCount(anchorHiddenCount[i]);
      }

      // Reset base score, if necessary
      if(redealCount != -1) {
        baseScore = 0;
        // getScore reads baseScore, so it is zeroed first. Score 30 with 12 foundation cards gives
        // a bonus of -10 + 60 = 50 and a baseScore of -20, so getScore later returns -20 - 10 + 60
        // = 30 again.
        baseScore = in.getInt("score") - getScore();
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

      // Deal out reserves
      for(int i = 0; i < 9; ++i) {
        // Reserve i gets i + 1 cards with a fixed count of i: 45 cards in all, leaving 59 for the
        // stock.
        for(int j = 0; j <= i; ++j) {
          card = deck.draw();
          piles[i+10].addCard(card);
        }
        piles[i+10].setFixedCount(i);
      }

      // Remainder go to the stock
      while(!deck.isEmpty()) piles[0].addCard(deck.draw());

      // Set redeal count
      redealCount = -1;

      // Done
      initializing = false;
      }
  }

  @Override
  public final boolean handleMove(Selection selection) {
    if(selection.getCount() == 1) {
      CardPile source = selection.getSource();
      Card card = selection.take(false)[0];
      boolean accepted = false;

      for(int i = 0; i < 8; ++i) if(piles[i + 2].canAcceptCard(card)) {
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
    baseScore = score;
  }

  @Override
  public final int getRedeals() {
    return redealCount;
  }

  @Override
  public final boolean isScored() {
    return false;
  }

  @Override
  public final int getScore() {
    int bonus = 0;

    // Five per foundation card on top of baseScore - 10; baseScore 0 and 20 foundation cards give
    // 90. It is 0 when redealCount is -1.
    if(redealCount != -1) {
      bonus = baseScore - 10;

      for(int i = 0; i < 8; ++i)
        bonus += (piles[i + 2].getCount() * 5);
    }

    return bonus;
  }

  @Override
  public final void onRecycleUndone() {
    // Only counted games have their count raised and the stock made unselectable.
    if(redealCount != -1) {
      ++redealCount;
      piles[0].setSelectable(false);
    }
  }

  @Override
  public final String getLabel() {
    return "";
  }
}
