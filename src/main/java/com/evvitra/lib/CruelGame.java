/*
 * Runs a game with four foundations (piles 0–3) and twelve tableau piles (4–15) of four cards,
 * with the aces dealt straight to the foundations. There is no stock: a deal request gathers every
 * tableau card back into the deck and redeals it four per pile. redeals holds the redeal
 * allowance, and a value of -1 means redeals are unlimited and no score is kept. Any other value
 * counts down per redeal and turns on a score built from bonusScore and the foundation sizes.
 * Fling moves and automatic moves share moveToFoundation, and each card landing raises
 * EVENT_STACK_ADD, which checks for a win or continues the automatic chain.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class CruelGame extends DealGameBase {

	private boolean deal3;
	private int bonusScore;
	/**
	 * A value of -1 means unlimited redeals, a positive value is the number of redeals left, and 0
	 * means deal requests do nothing.
	 */
	private int redeals;
	
	public CruelGame()
	{	
		super(0);
		redeals = -1;
		setGameType(CRUEL);
	}
	
	private boolean moveToFoundation(CardPile source, Card card)
	{
		for(int j=0;j<4;j++)
		{
			if (piles[j].canAcceptCard(card))
			{
				undoStack.push(new Move(source.getIndex(),j,1,false, source.popFixed()));
				animator.start(card, piles[j]);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gathers every tableau card back into the deck, then redeals four per pile in order until the
	 * deck runs out. For example, 30 cards give piles 4–10 four each and pile 11 two. Foundation
	 * cards are never returned, so the deck never passes its 52-card size. Pile events are held
	 * back until the deal is done, and the older moves, which no longer fit the piles, cannot be
	 * undone.
	 */
	private void gatherAndRedeal()
	{
		initializing = true;
		undoStack.clear();
		for(int i=12;i>0;i--)
		{
			while(piles[i+3].getCount()>0)
			deck.returnCard(piles[i+3].popCard());			
		}
		for(int i=0;i<12;i++)
		for(int j=0;j<4;j++)
		{
			if (!deck.isEmpty())
			piles[i+4].addCard(deck.draw());						
		}
		initializing = false;
		dropOnPile(EVENT_STACK_ADD, piles[4]);
	}
	
	@Override
	public final String getName()
	{
		if (redeals == -1)
		{
			return deal3 ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1";
		}
		else
		{
			return deal3 ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1";
		}
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#onIdle(int)
	 */
	@Override
	public final void onIdle(int command) {
		// 4: auto move request
		if ((initializing == false) && command == EVENT_SMART_MOVE)
		{
			int i=0;
			
			// Only the top card of each tableau pile is tried, and at most one card moves per
			// call.
			for(i=0;i<12;i++)
			{
				if (piles[i+4].getCount() > 0)
				{
					CardPile source = piles[i+4];
					Card card = source.popCard();
					if (moveToFoundation(source,card))
					{
						break;
					}
					source.addCard(card);
				}
			}
			// i reaches 12 only when nothing moved, which ends the auto-move chain.
			if (i==12)
			{
				flung=false;
				view.onMoveFinished();
			}
		}			
	}
		
	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#layoutCards(int, int)
	 */
	@Override
	public final void layoutCards(int width, int height) {
		
		// columnWidth is the gap left when seven card widths share the width; for example, width
		// 700 and card width 80 give 20, so column i starts at x = 60 + 100*i.
		int columnWidth = (width - Card.getCardWidth()*7)/7;
		for(int i=0;i<4;i++)
		{
			// The foundations use columns 1–4 of the top row.
			piles[i].setOrigin(Card.getCardWidth()/2 + columnWidth+(Card.getCardWidth()+columnWidth)*(i+1), Card.getCardHeight()/6 + 10);
			piles[i].setMaxLength(Card.getCardHeight());
		}
	
		for(int i=0;i<6;i++)
		{
			// Piles 4–9 form the second row in columns 0–5, and piles 10–15 form the third row
			// below them.
			piles[i+4].setOrigin(Card.getCardWidth()/2 + columnWidth+(Card.getCardWidth()+columnWidth)*i, 30 + Card.getCardHeight() + Card.getCardHeight()/6*1);
			piles[i+4].setMaxLength(Card.getCardHeight());
		}
		for(int i=0;i<6;i++)
		{
			piles[i+10].setOrigin(Card.getCardWidth()/2 + columnWidth+(Card.getCardWidth()+columnWidth)*i, columnWidth/2 + 30 + Card.getCardHeight()*2 + Card.getCardHeight()/6*1);
			piles[i+10].setMaxLength(Card.getCardHeight());
		}
		
		piles[0].anchorAtOrigin();
		piles[4].anchorAtOrigin();
		piles[10].anchorAtOrigin();
		
		piles[9].setHitRight(width);
		piles[3].setHitRight(width);
		piles[15].setHitRight(width);		
		
		for(int i=0;i<6;i++)
		{
			piles[i+10].setLimitY(height);
		}				
	}
	
	@Override
	public final void onPileEvent(int eventType, CardPile pile) {
		if (initializing == false)
		{		
			// 1: deal from the stock
			if (eventType == EVENT_DEAL)
			{
				// In unlimited mode every request redeals; otherwise a redeal is spent only while
				// one remains, and at 0 the request is ignored.
				if (redeals == -1)
				{
					gatherAndRedeal();			
				}
				else if (redeals > 0)
				{
					gatherAndRedeal();						
					redeals--;
				}
			}
			// 2: deal completed
			else if (eventType == EVENT_STACK_ADD)
			{
				
				// The game is won when each foundation holds 13 cards.
				if (piles[0].getCount() == 13 &&
					piles[1].getCount() == 13 &&
					piles[2].getCount() == 13 &&
					piles[3].getCount() == 13)
				{
					notifyWon();
				}
				else if (autoMoveMode == AutoMoveMode.ALWAYS ||
						(autoMoveMode == AutoMoveMode.FLING && flung))
				{
					// The view finishes the current move before the next automatic move starts.
					view.onMoveFinished();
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
		
	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#onCardMove(int, com.evvitra.lib.CardPile, com.evvitra.lib.Card)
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
	
	@Override
	public final void initGame(Bundle savedData)
	{
		initializing=true;
		// there is no stock: the deal button gathers and redeals the piles
		view.setDealEnabled(true);
		redeals = -1;
		cardTotal=52;
		// The piles are four foundations plus twelve tableau piles.
		pileCount=10+6;
		piles = new CardPile[pileCount];
		
		// foundation
		for(int i=0; i<4; i++)
		{
			piles[i] = CardPile.createPile(CardPile.SEQ_SINK,i, this);
			piles[i].markFlipped();
		}		
		int p=4;
		for(int i=0;i<12;i++)
		{
			piles[p] = CardPile.createPile(CardPile.GENERIC_ANCHOR,p,this);
			// The tableau piles are all selectable, so a tap on any of them can reach onPileEvent.
			piles[p].setType(3);
			piles[p].setMoveLimit(4);
			piles[p].setSinkLimit(3);
			piles[p].setGrabMode(5);
			piles[p].resetFlags();
			piles[p].setGroupSize(3);
			piles[p].setVisibleGroup(3);
			piles[p++].setSelectable(true);
		}
		
		if (savedData != null && savedData.getInt("cardAnchorCount")==pileCount && savedData.getInt("cardCount")==cardTotal)
		{
			int[] anchorCount = savedData.getIntArray("anchorCardCount");
			int[] anchorFixed =	savedData.getIntArray("anchorHiddenCount");
			int[] value = savedData.getIntArray("value");
			int[] suit = savedData.getIntArray("suit");
			// The saved redeal allowance also decides whether scoring is on.
			redeals = savedData.getInt("rulesExtra");
			deck = new Deck(1);
			while(!deck.isEmpty()) deck.draw();
			p = 0;
			for(int i=0;i<16;i++)
			{
				for(int j=0;j<anchorCount[i];j++)
				{							
					Card card= new Card(value[p],suit[p]);
					piles[i].addCard(card);
					p++;
				}				
				piles[i].setFixedCount(anchorFixed[i]);
			}
			if (redeals != -1)
			{
				bonusScore = 0;
				// bonusScore is set so getScore reproduces the saved score; for example, saved
				// score 20 with 4 foundation cards gives 20 - (-10 + 20) = 10.
				bonusScore = savedData.getInt("score") - getScore();
			}
			initializing=false;
			return;
		}
				
		deck = new Deck(1);
		int nextFoundation = 0;
		for(int i=0;i<12;i++)
		{
			for(int j=0;j<4;j++)
			{
				Card card = deck.draw();
				if (card.getValue() == Card.ACE)
				{
					// An ace goes to the next foundation, and j-- keeps this pile's slot open, so
					// each pile still gets four non-aces, which uses all 48.
					piles[nextFoundation].addCard(card);
					nextFoundation++;
					j--;
				}
				else
				{
					piles[i+4].addCard(card);
				}						
			}
		}

		p = 4;		
		// Once the first loop has placed all 48 non-aces, any cards still in the deck are aces,
		// and they go to the next foundations.
		while(!deck.isEmpty())
		{				
			Card card = deck.draw();
			if (card.getValue() == Card.ACE)
			{
				piles[nextFoundation].addCard(card);
				nextFoundation++;
				continue;
			}
			piles[p].addCard(card);
			undoStack.push(new Move(0,p,1,true,false));
			p++;						
		}
		initializing=false;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#handleMove(com.evvitra.lib.Selection)
	 */
	@Override
	public final boolean handleMove(Selection sel) {
		if (sel.getCount()==1)
		{
			CardPile pile = sel.getSource();
			Card card = sel.take(false)[0];
			for(int j=0;j<4;j++)
			{
				if (piles[j].canAcceptCard(card))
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

	@Override
	public final void setBaseScore(int score) {
		bonusScore = score;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#isScored()
	 */
	@Override
	public final boolean isScored() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#getLabel()
	 */
	@Override
	public final String getLabel() {
		return "";
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#getRedeals()
	 */
	@Override
	public final int getRedeals() {
		return redeals;		
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#canAutoMove()
	 */
	@Override
	public final boolean canAutoMove() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.DealGameBase#getScore()
	 */
	@Override
	public final int getScore() {
		int score = 0;
		if (redeals != -1)
		{
			// Vegas score is bonus minus 10 plus 5 per card on foundations 0–3, e.g. bonus 0 and 3
			// cards give -10 + 15 = 5.
			score = bonusScore - 10;			
			for(int i=0;i<4;i++)
			{
				score += 5*piles[i].getCount();
			}
			return score;
		}
		return score;
	}
	
	@Override
	public final void onRecycleUndone()
	{
		// In counted mode, undoing a recycle gives one redeal back and makes pile 0 unselectable.
		if (redeals != -1)
		{
			redeals++;
			piles[0].setSelectable(false);
		}
	}

}
