/*
 * Runs a two-deck game on ten tableau piles with no foundation piles. initGame creates the piles,
 * then either rebuilds them from a saved Bundle or deals a fresh 104-card deck. Flings and
 * single-card moves send a card to the first tableau pile that accepts it, and flings record the
 * move on undoStack. A win is found by counting piles that hold exactly 13 cards of one suit with
 * values 13 down to 1; eight such piles end the game, and both onPileEvent and onPause run that
 * count.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class DoubleScorpionGame extends SolitaireGame {

  @Override
  public final String getName() {
    return "Scorpion";
  }

  @Override
  public final void onIdle(int actionCode) {
    if(!initializing && actionCode == EVENT_SMART_MOVE) {
      flung = false;
      view.onMoveFinished();
    }
  }

  @Override
  public final void layoutCards(int width, int height) {
    // The ten columns share the leftover width in eleven equal gaps, using integer division: width
    // 800 and card width 70 give (800 - 700) / 11 = 9, so column i starts at x = 9 + 79i.
    int gap = (width - (Card.getCardWidth() * 10)) / 11;

    for(int i = 0; i < 10; ++i) {
      piles[i].setOrigin(gap + (i * (Card.getCardWidth() + gap)), 20);
      piles[i].setMaxLength(height - 90);
    }

    piles[0].setOrigin(gap, 20);
    piles[0].anchorAtOrigin();

    piles[9].setHitRight(width);

    for(int i = 0; i < 10; ++i) {
      piles[i].setLimitY(height);
    }
  }

  @Override
  public final void onPileEvent(int actionCode, CardPile source) {
    if(!initializing) {
      if(actionCode==EVENT_STACK_ADD) {
        // Each pile is counted on its own: it is a run once both counters reach 13 at the same
        // time.
        int completeRuns = 0;

        for(int i = 0; i < 10; ++i) {
          int rankMatches = 0;
          int suitMatches = 0;
          // Only a pile of exactly 13 cards is examined. cards[x] must have value 13 - x, so
          // cards[0] is 13 and cards[12] is 1, and every card must share the suit of cards[0].
          // Both counters can reach 13 only at x = 12, so each pile adds at most one run.
          if(piles[i].getCount() == 13) {
            for(int x = 0; x < 13; ++x) {
              if(piles[i].cards[x].getValue() - (13 - x) == 0) {
                rankMatches++;
              }
              if(piles[i].cards[0].getSuit() == piles[i].cards[x].getSuit()) {
                suitMatches++;
              }
              if(rankMatches == 13 && suitMatches == 13) {
                completeRuns++;
                rankMatches = 0;
                suitMatches = 0;
              }
            }
          }
        }
        // Each pile adds at most one run, so eight runs need eight of the ten piles to be
        // complete.
        if(completeRuns == 8) {
          notifyWon();
        }
      }

      else if(autoMoveMode == AutoMoveMode.ALWAYS
          || (autoMoveMode == AutoMoveMode.FLING && flung))	autoMove();
      else {
        view.onMoveFinished();
        flung = false;
      }
    }
  }

  @Override
  public final void onCardMove(int actionCode, CardPile source, Card card) {
    if(initializing) source.addCard(card);
    else {
      if(actionCode == EVENT_FLING) {
        flung = true;
        boolean moved = false;
        // Piles are tried in index order, and the first that accepts takes the card. The Move is
        // pushed before the animation starts and stores the result of source.popFixed().
        for(int i = 0; i < 10; ++i) {
          if(piles[i].canAcceptCard(card)) {
            undoStack.push(new Move(source.getIndex(), i, 1, false, source.popFixed()));

            animator.start(card, piles[i]);
            moved = true;
            break;
          }
        }

        if(!moved) {
          source.addCard(card);
          flung = false;
        }
      } else source.addCard(card);
    }
  }

  @Override
  public final void initGame(Bundle state) {
    initializing = true;
    setGameType(DOUBLE_SCORPION);

    cardTotal = 104;
    pileCount = 10;
    piles = new CardPile[pileCount];

    for(int i = 0; i < pileCount; ++i) {
      piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR, i, this);
      piles[i].setType(2);
      piles[i].setMoveLimit(4);
      piles[i].setSinkLimit(1);
      piles[i].setGrabMode(5);
      piles[i].setDropMode(1);
      piles[i].resetFlags();
      piles[i].setGroupSize(3);
      piles[i].setVisibleGroup(3);
    }

    Card card;
    boolean fromStorage = false;

    // Saved state is used only when it describes exactly 10 piles and 104 cards; any other Bundle,
    // or null, leads to a fresh deal.
    if(state != null) {
      if(state.getInt("cardAnchorCount") == 10 && state.getInt("cardCount") == 104) fromStorage = true;
    }

    if(fromStorage) {
      final int[] anchorCardCount = state.getIntArray("anchorCardCount");
      final int[] anchorHiddenCount = state.getIntArray("anchorHiddenCount");
      final int[] valueArray = state.getIntArray("value");
      final int[] suitArray = state.getIntArray("suit");
      // index runs across all piles, so the value and suit arrays hold pile 0's cards first, then
      // pile 1's, and so on.
      int index = 0;

      for(int i = 0; i < pileCount; ++i) {
        for(int j = 0; j < anchorCardCount[i]; ++j) {
          card = new Card(valueArray[index], suitArray[index++]);
          piles[i].addCard(card);
        }
        piles[i].setFixedCount(anchorHiddenCount[i]);
      }
      // A restored game returns here without the onIdle(EVENT_STACK_ADD) call of a new deal.
      initializing = false;
      return;

    } else {
      deck = new Deck(2);

      // Each pile gets ten cards, 100 in all, and piles 0 to 4 get a fixed count of 4. The four
      // cards left then go one each onto piles 0 to 3, so those piles hold 11 cards.
      for(int i = 0; i < 10; ++i) {
        for(int j = 0; j < 10; ++j) {

          card = deck.draw();
          piles[i].addCard(card);
        }
        if(i < 5) {
        	piles[i].setFixedCount(4);
        } 
      }
	    for(int i = 0; i < 4; ++i) {
	    	card = deck.draw();
	    	piles[i].addCard(card);
    }
    }
    initializing = false;
    onIdle(EVENT_STACK_ADD);
  }

  @Override
  public final boolean handleMove(Selection selection) {
    if(selection.getCount() == 1) {
      final CardPile source = selection.getSource();
      final Card card = selection.take(false)[0];
      boolean accepted = false;

      // The card is only tested here and then handed to flingCard; when no pile accepts it, it
      // goes straight back to its source.
      for(int i = 0; i < 10; ++i) {
        if(piles[i].canAcceptCard(card)) {
          accepted = true;
          break;
        }
      }

      if(accepted) flingCard(source, card);
      else source.addCard(card);

      return accepted;
    }

    // A selection that is not exactly one card is put back whole and the move is refused.
    selection.returnToSource();
    return false;
  }

  @Override
  public final boolean canAutoMove() {
    return false;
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
    if(piles[0].getCount() == 0) piles[0].setSelectable(false);
  }

  @Override
  public final void onPause() {
	  int completeRuns = 0;

      for(int i = 0; i < 10; ++i) {
        int rankMatches = 0;
        int suitMatches = 0;
        if(piles[i].getCount() == 13) {
        	for(int x = 0; x < 13; ++x) {
          if(piles[i].cards[x].getValue() - (13 - x) == 0) {
            rankMatches++;
          }
          if(piles[i].cards[0].getSuit() == piles[i].cards[x].getSuit()) {
            suitMatches++;
          }
          if(rankMatches == 13 && suitMatches == 13) {
            completeRuns++;
            rankMatches = 0;
            suitMatches = 0;
          }
        	}
        }
      }
      if(completeRuns == 8) {
        notifyWon();
      }
  }
}
