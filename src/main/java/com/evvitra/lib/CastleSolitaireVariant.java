/*
 * Runs a game with four foundations (piles 0–3) and eight tableau piles (4–11) and no stock. The
 * aces start on the foundations and the other 48 cards are dealt six to each tableau pile. Fling
 * or tap moves send single cards to the first foundation that accepts them and push an undo Move.
 * Each card landing raises EVENT_STACK_ADD, which checks for a win or chains automatic moves while
 * flung is set. Type 1 selects the compact layout and a different game type.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class CastleSolitaireVariant extends SolitaireGame {

	public int variant = 0;
	/**
	 * Type 1 is the only value that sets both variant and compactLayout; any other type keeps 0
	 * and false.
	 */
	public boolean compactLayout = false;
	
	public CastleSolitaireVariant(int type)
	{
		switch (type)
		{
		case 1:
			variant = 1;
			compactLayout = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Tests the foundations 0–3 in order and records the first one that accepts the card as the
	 * undo target.
	 */
	private boolean moveToFoundation(CardPile source, Card card)
	{
		for(int j=0;j<4;j++)
		{
			if (piles[j].canAcceptCard(card))
			{
				// The card must already be off the source, and popFixed's result is stored so undo
				// can restore the pile's fixed count.
				undoStack.push(new Move(source.getIndex(),j,1,false, source.popFixed()));
				animator.start(card, piles[j]);
				return true;
			}
		}
		return false;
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
			// Tableau piles 4–11 are tried in order, and a card that no foundation accepts goes
			// back onto its pile.
			for(i=0;i<8;i++)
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
			
			// i reaches 8 only when nothing moved, so the chain ends and flung is cleared.
			if (i==8)
			{
				flung=false;
				view.onMoveFinished();
			}
		}			
	}
	
	@Override
	public final void layoutCards(int width, int height) {
		int gap = Card.getCardWidth() / 8;
		// screenEdge is the height less one card, and it caps the length of each tableau pile.
		int screenEdge = height - Card.getCardHeight();
		int top_left_x = (width / 2 - Card.getCardWidth()/2);
		int top_y = (height - Card.getCardHeight()*4)/4;
			
		for(int i=0;i<4;i++)
		{
			// The foundations form the centre column, one card height plus top_y/2 apart; with
			// top_y 50 and card height 150 their rows are at 50, 225, 400 and 575.
			piles[i].setOrigin(top_left_x, i * (Card.getCardHeight() + top_y/2) +  top_y);
			if (compactLayout == false)
			{
				piles[i + 4].setLayoutStep(width);
				piles[i + 8].setLayoutStep(width);
				
				// In the wide layout, row i holds pile 4+i just left of the centre column and pile
				// 8+i just right of it.
				piles[i + 4].setOrigin(top_left_x - Card.getCardWidth()/4 - Card.getCardWidth(), (top_y/2 + Card.getCardHeight()) * i + top_y);
				piles[i + 8].setOrigin(top_left_x + Card.getCardWidth()/4  + Card.getCardWidth(), (top_y/2 + Card.getCardHeight()) * i + top_y);
			}
			else
			{
				// In the compact layout all eight piles share the top row, piles 4–7 stepping left
				// and 8–11 stepping right by one card width plus the gap.
				piles[i + 4].setOrigin(top_left_x - gap *i - Card.getCardWidth()*i - Card.getCardWidth()/4 - Card.getCardWidth(),top_y);
				piles[i + 8].setOrigin(top_left_x + gap *i + Card.getCardWidth()*i + Card.getCardWidth()/4 + Card.getCardWidth(),top_y);
				
				piles[i + 4].setLimitY(height);
				piles[i + 8].setLimitY(height);
			}
		}
		
		for(int i=0;i<8;i++)
		{
			piles[i+4].setMaxLength(screenEdge);
		}
			
		piles[7].anchorAtOrigin();
		piles[11].setHitRight(width);
		
	}
	@Override
	public final void onPileEvent(int eventType, CardPile pile) {
		if (initializing == false)
		{		
			// 2: deal completed
			if (eventType == EVENT_STACK_ADD)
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
	
	@Override
	public final void initGame(Bundle savedData) {
		initializing=true;
		switch (variant)
		{
		case 0:
			setGameType(CASTLE);
			break;
		case 1:
			setGameType(BELEGUARD_CASTLE);
			break;			
		default:
			break;
		}
		cardTotal=52;
		pileCount=12;
		piles = new CardPile[pileCount];
		// foundation
		for(int i=0; i<4; i++)
		{
			piles[i] = CardPile.createPile(CardPile.SEQ_SINK_NO_GRAB, i, this);
			piles[i].markFlipped();
		}		
		int p=4;
		for(int i=0;i<4;i++)
		{
			// The compact layout swaps the directional piles for generic anchored ones, but both
			// halves get the same limits after this.
			if (compactLayout == false)
			{
				piles[p] = CardPile.createPile(CardPile.SEQ_RTL,p,this);
				piles[p+4] = CardPile.createPile(CardPile.SEQ_LTR,p+4,this);
			}
			else
			{
				piles[p] = CardPile.createPile(CardPile.GENERIC_ANCHOR,p,this);
				piles[p+4] = CardPile.createPile(CardPile.GENERIC_ANCHOR,p+4,this);				
			}
			piles[p].setType(1);
			piles[p].setMoveLimit(4);
			piles[p].setPickup(1);
			piles[p].setLimits(4);
			piles[p].resetFlags();
			piles[p].setGroupSize(2);
			piles[p].setVisibleGroup(3);

			piles[p+4].setType(1);
			piles[p+4].setMoveLimit(4);
			piles[p+4].setPickup(1);
			piles[p+4].setLimits(4);
			piles[p+4].resetFlags();
			piles[p+4].setGroupSize(2);
			piles[p+4].setVisibleGroup(3);				
			p++;		
		}
		
		// A save is restored only on matching pile and card counts, and each pile's fixed count is
		// restored after its cards.
		if (savedData != null && savedData.getInt("cardAnchorCount")==pileCount && savedData.getInt("cardCount")==cardTotal)
		{
			int[] anchorCount = savedData.getIntArray("anchorCardCount");
			int[] anchorFixed =	savedData.getIntArray("anchorHiddenCount");
			int[] value = savedData.getIntArray("value");
			int[] suit = savedData.getIntArray("suit");

			p = 0;
			for(int i=0;i<12;i++)
			{
				for(int j=0;j<anchorCount[i];j++)
				{							
					Card card= new Card(value[p],suit[p]);
					piles[i].addCard(card);
					p++;
				}
				piles[i].setFixedCount(anchorFixed[i]);
			}
			initializing=false;
			return;
		}
		
		deck = new Deck(1);

		p = 0;
		for(int i=0;i<52;i++)
		{
			Card card = deck.draw();
			// Aces fill foundations 0–3 in draw order. Every other card goes to the first tableau
			// pile holding fewer than six, so the 48 non-aces fill piles 4–11 in turn with six
			// each.
			if (card.getValue() == Card.ACE)
			{
				piles[p++].addCard(card);
			}
			else
			{
				for(int j=0;j<8;j++)
				{
					if (piles[j+4].getCount() < 6)
					{
						piles[j+4].addCard(card);
						break;
					}
				}						
			}						 
		}	
		initializing=false;
		onIdle(EVENT_STACK_ADD);
		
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
	}

	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#isScored()
	 */
	@Override
	public final boolean isScored() {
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
	 * @see com.evvitra.lib.SolitaireGame#getRedeals()
	 */
	@Override
	public final int getRedeals() {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#canAutoMove()
	 */
	@Override
	public final boolean canAutoMove() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.evvitra.lib.SolitaireGame#getScore()
	 */
	@Override
	public final int getScore() {
		return 0;
	}

	@Override
	public final void onRecycleUndone()
	{
	}
	
}
