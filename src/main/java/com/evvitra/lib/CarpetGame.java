/*
 * Runs a one-deck game with a stock (pile 0), a waste (pile 1), four foundations (piles 2–5) and
 * twenty tableau piles (6–25) of one card each. Tapping the stock moves one card to the waste.
 * Fling or tap moves send single cards to the first foundation that accepts them, and each such
 * move pushes an undo Move. Each card landing on a pile raises EVENT_STACK_ADD, which checks for a
 * win or chains further automatic moves. The shared flung flag marks a chain started by a fling,
 * and it is cleared when a chain ends.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class CarpetGame extends SolitaireGame {

	/**
	 * A value of 1 picks the easy game type and deals aces straight to the foundations; any other
	 * value gives the standard type.
	 */
	public int variant = 0;
	public CarpetGame(int type)
	{
		variant = type;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#getName()
	 */
	@Override
	public final String getName() {
		return "CastleSolitaire";
	}
	
	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#onIdle(int)
	 */
	@Override
	public final void onIdle(int event) {
		// 4: auto move request
		if (!initializing && event == EVENT_SMART_MOVE)
		{
			int i;
			for(i=0;i<20;i++)
			{
				// Each non-empty tableau pile has its top card popped and tried on the
				// foundations, and the card is put back if none accepts it, so at most one card
				// moves per call.
				if (piles[i+6].getCount() > 0)
				{
					CardPile source = piles[i+6];
					Card card = source.popCard();
					if (moveToFoundation(source,card))
					{
						break;
					}
					source.addCard(card);
				}
			}
			
			// i reaches 20 only when no card moved, which ends the automatic chain.
			if (i==20)
			{
				flung=false;
				view.onMoveFinished();
			}
		}			
	}
	/**
	 * The caller must already have popped the card from source, and on false the caller must put
	 * it back; on true the Move stores source, target, a count of one and the result of
	 * source.popFixed().
	 */
	private boolean moveToFoundation(CardPile source, Card card)
	{
		for(int j=0;j<4;j++)
		{
			if (piles[j+2].canAcceptCard(card))
			{
				undoStack.push(new Move(source.getIndex(),j+2,1,false, source.popFixed()));
				animator.start(card, piles[j+2]);
				return true;
			}
		}
		return false;
	}
	
	// redeal
	private int redealsLeft;
	
	
	@Override
	public final void layoutCards(int width, int height) {
	
		int gap = Card.getCardWidth() / 8;
		int top_right_x = width - width/4;
		// The height left after four card rows is split four ways; for example, height 800 and
		// card height 150 give 50, and row j sits at 50 + j*(150 + 18).
		int top_y = (height - Card.getCardHeight()*4)/4;
			
		// The stock sits one card width right of top_right_x in the third row, and the waste is
		// above it in the second row.
		piles[0].setOrigin(top_right_x + Card.getCardWidth()*3 - Card.getCardWidth()*2, top_y + Card.getCardHeight()*2 + Card.getCardHeight()/8*2);
		
		piles[1].setOrigin(top_right_x + Card.getCardWidth()*3 - Card.getCardWidth()*2, top_y + Card.getCardHeight()*1 + Card.getCardHeight()/8*1);
		
		
		int pile = 6;
		for(int i=0;i<5;i++)
		{
			for(int j=0;j<4;j++)
			{
				// The twenty tableau piles fill five columns of four rows, and column i steps left
				// from top_right_x by one card width plus the gap.
				piles[pile++].setOrigin(top_right_x - gap *i - Card.getCardWidth()*i - Card.getCardWidth()/4 - Card.getCardWidth(), j * Card.getCardHeight() + top_y + Card.getCardHeight()/8*j);
			}			
		}
		
		for(int i=0;i<4;i++)
		{
			// The foundations stack in one column at width - top_right_x, about a quarter of the
			// width, less two card widths.
			piles[2+i].setOrigin(width-top_right_x - Card.getCardWidth()*2, top_y+i*Card.getCardHeight() + Card.getCardHeight()/8*i);
		}
			
		piles[2].anchorAtOrigin();
		piles[3].anchorAtOrigin();
		piles[4].anchorAtOrigin();
		piles[5].anchorAtOrigin();
		
		piles[0].setHitRight(width);
		piles[1].setHitRight(width);
		
	}
	@Override
	public final void onPileEvent(int eventType, CardPile pile) {
		if (initializing == false)
		{					
			// 1: deal from the stock
			if (eventType == EVENT_DEAL)
			{
				if (piles[0].getCount() == 0)
				{
					if (redealsLeft != 0)
					{
						boolean redealUsed=false;
						// A negative redealsLeft recycles without counting down, and a positive
						// value is spent one per recycle.
						if (redealsLeft >0)
						{
							redealsLeft--;
							redealUsed = true;
						}
						int n=0;
						// Moves the whole waste back to the stock. n is the card count for undo,
						// and redealUsed records whether a counted redeal was used.
						while(piles[1].getCount() > 0)
						{
							piles[0].addCard(piles[1].popCard());
							n++;							
						}
						undoStack.push(new Move(1,0,n,false,redealUsed));
						view.onStockRecycled();
						return;
					}
					piles[0].setSelectable(true);
				}
				else
				{
					int n=0;
					// The loop body runs once, so each tap deals exactly one card here, because
					// the stock is known to be non-empty.
					for(int i=0;i<=0;i++)
					{
						if (piles[0].getCount() <= 0) break;
						piles[1].addCard(piles[0].popCard());
						n++;							
					}
					// With no recycles left, the stock is marked selectable as soon as its last
					// card is dealt, without waiting for another tap.
					if (redealsLeft == 0)
					{
						if (piles[0].getCount() == 0)
						{
							piles[0].setSelectable(true);							
						}
					}
					undoStack.push(new Move(0,1,n,true,false));
				}
			}
			// 2: deal completed
			else if (eventType == EVENT_STACK_ADD)
			{
				// Four foundations of 13 cards each means all 52 cards are home.
				if (piles[2].getCount() == 13 &&
					piles[3].getCount() == 13 &&
					piles[4].getCount() == 13 &&
					piles[5].getCount() == 13)
				{
					notifyWon();
				}
				else if (autoMoveMode == AutoMoveMode.ALWAYS ||
						(autoMoveMode == AutoMoveMode.FLING && flung))
				{
					autoMove();											
				}
				else
				{
					view.onMoveFinished();
					flung=false;
				}
			}
							
		}				
	}
		
	@Override
	public final void setBaseScore(int score) {
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#onCardMove(int, com.evvitra.lib.CardPile, com.evvitra.lib.Card)
	 */
	@Override
	public final void onCardMove(int action, CardPile source, Card card) {
		if (initializing)
		{
			source.addCard(card);
		}
		// 3: card dropped onto a foundation
		else if (action==EVENT_FLING)
		{
			flung = true;
			if (!moveToFoundation(source,card))
			{								
				source.addCard(card);
				flung=false;
			}
		}
		else
		{
			source.addCard(card);						
		}		
	}
	
	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#canAutoMove()
	 */
	@Override
	public final boolean canAutoMove() {
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#getLabel()
	 */
	@Override
	public final String getLabel() {
		return "";
	}	
	
	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#getScore()
	 */
	@Override
	public final int getScore() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#handleMove(com.evvitra.lib.Selection)
	 */
	@Override
	public final boolean handleMove(Selection sel) {
		if (sel.getCount()==1)
		{
			CardPile pile = sel.getSource();
			Card card = sel.take(false)[0];
			for(int j=0;j<4;j++)
			{
				if (piles[j+2].canAcceptCard(card))
				{
					flingCard(pile,card);
					return true;
				}						
			}
			pile.addCard(card);
		}
		else
		{
			sel.returnToSource();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#isScored()
	 */
	@Override
	public final boolean isScored() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#getRedeals()
	 */
	@Override
	public final int getRedeals() {
		return 0;
	}
	
	@Override
	public final void onRecycleUndone()
	{
	}

	@Override
	public final void initGame(Bundle savedData) {
		initializing=true;
		setGameType(variant == 1 ? CARPET_EASY : CARPET);
		cardTotal=52;
		pileCount=26;
		// The pile order is stock 0, waste 1, foundations 2–5 and tableau 6–25, and every index
		// used elsewhere in the class depends on it.
		piles = new CardPile[pileCount];		
		// 3: stock, 4: waste
		piles[0] = CardPile.createPile(CardPile.DEAL_FROM,0,this);
		piles[1] = CardPile.createPile(CardPile.DEAL_TO,1,this);
		int p=2;
		for(int i=0;i<4;i++)
		{
			// 1: foundation
			piles[p] = CardPile.createPile(CardPile.SEQ_SINK,p,this);
			piles[p].setGroupSize(1);
			p++;
		}
		// castles
		for(int i=0;i<5;i++)
		{
			for(int j=0;j<4;j++)
			{
				piles[p] = CardPile.createPile(CardPile.GENERIC_ANCHOR,p,this);
				piles[p].setType(1);
				piles[p].resetFlags();
				piles[p].setLimits(5);
				piles[p].setReleaseLimit(2);
				piles[p].setVisibleGroup(3);
				p++;
			}			
		}
		
		// A save is restored only if its pile count and card total match; the flat value and suit
		// arrays are read in pile order, anchorCount[i] cards per pile.
		if (savedData != null && savedData.getInt("cardAnchorCount")==pileCount && savedData.getInt("cardCount")==cardTotal)
		{
			int[] anchorCount = savedData.getIntArray("anchorCardCount");
			savedData.getIntArray("anchorHiddenCount");
			int[] value = savedData.getIntArray("value");
			int[] suit = savedData.getIntArray("suit");

			p = 0;
			for(int i=0;i<26;i++)
			{
				for(int j=0;j<anchorCount[i];j++)
				{							
					Card card= new Card(value[p],suit[p]);
					piles[i].addCard(card);
					p++;
				}				
			}
			initializing=false;
			return;
		}
		
		
		deck = new Deck(1);
		p = 6;
		int foundation=2;
		for(int i=0;i<52;i++)
		{
			Card card = deck.draw();
			// In the easy variant the aces go to foundations 2–5 in the order drawn. The next 20
			// cards take one tableau pile each and the rest form the stock, which gives 32 stock
			// cards in the standard game and 28 in the easy one.
			if (card.getValue() == Card.ACE && variant==1)
			{
				piles[foundation++].addCard(card);
			}
			else if (p < 26)
			{
				piles[p++].addCard(card);
			}
			else
			{
				piles[0].addCard(card);
			}						
		}	
		initializing=false;
		
	}
	
}
