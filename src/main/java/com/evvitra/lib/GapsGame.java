/*
 * Plays Gaps on a 4x13 grid: piles 0–51 are the slots row by row, pile 52 holds the removed aces
 * and pile 53 is an off-screen stock used while dealing. Cards are never dragged between piles by
 * handleMove; they arrive through onCardMove. A row scores when it starts at column 0 with a 2
 * followed by rising cards of that suit, and the game is won once every row has a run of 12. Each
 * redeal gathers all cards after those runs, shuffles them and deals them back with one gap per
 * row, limited by the redeal budget.
 */
package com.evvitra.lib;

import android.os.Bundle;

import java.util.Random;

final class GapsGame extends SolitaireGame
{
  private int budget; // remaining redeals, -1 for unlimited
  /**
   * 0 selects GAPS with three redeals; 1 selects GAPS_EASY with unlimited redeals.
   */
  private int mode = 0;
  
  public GapsGame(int mode)
  {
	  
	  this.mode = mode;
	  if (this.mode==0)
	  {
		  budget = 3;
		  setGameType(GAPS);
	  }
	  if (this.mode==1)
	  {
		  budget = -1;
		  setGameType(GAPS_EASY);
	  }
  }

  /**
   * Keeps each row's leading run in place and redistributes everything else. Example: a row
   * starting 2, 3, 4 of hearts keeps those three slots, and slots 3–12 are emptied into pile 53.
   */
  private void redeal()
  {
	int dealP=0;
	int suitstart=0;
	int startP=0;
	int[] runLength = new int[4];
	boolean matcher;
    for(int row=0; row<4; row++)
	{
        // First slot of the row; the run loop then walks startP to the right, comparing each slot
        // with its neighbour.
        startP =row *13;
        // Counts the run at the start of the row. Example: 2, 3 and 4 of hearts followed by a 9
        // gives 3. An empty slot also ends the run.
        if(piles[startP].getCount() >0)
        {
    		if(piles[startP].cards[0].getValue() ==2)
    		{
	    			matcher = true;
	    			suitstart =piles[startP].cards[0].getSuit();
	        		runLength[row]++;
	    			while (matcher)
	    			{
	    				if (piles[startP+1].getCount() >0)
	    				{
	    					if (piles[startP].cards[0].getValue() == (piles[startP+1].cards[0].getValue() - 1) && suitstart==piles[startP+1].cards[0].getSuit())    					
			    			{
			    				runLength[row]++;
			    			}else{
			    				matcher = false;
			    			}
	    				}else{
	    					matcher = false;
	    				}
    					startP++;
	    			}
    		}
    	}
	}
    // collect every card that is not part of a foundation run
    for(int row=0; row<4; row++)
	{
    	// Collection starts right after the run, so the run's cards stay put.
    	startP =(row *13)+runLength[row];
		for(int i = runLength[row];i<13;i++)
		{	
			if (piles[startP].cardCount > 0)
			{
				piles[53].addCard(piles[startP].popCard());
			}
			startP++;
    	}
	}
	int max = piles[53].getCount()-1;
	Random random = new Random();
	int swapWith;
	Card swapTemp;
	// Working down from the top, swaps each position with a random one at or below it.
	while (max>0)
	{
		// nextInt(max + 1) gives 0..max, so a card may swap with itself.
		swapWith = (random.nextInt(max+1));
		swapTemp = piles[53].cards[swapWith];
	    piles[53].cards[swapWith] = piles[53].cards[max];
	    piles[53].cards[max] = swapTemp;	
		max--;
	}
	while (max>1)
	{
		swapWith = (random.nextInt(max));
		swapTemp = piles[53].cards[swapWith];
		piles[53].cards[swapWith] = piles[53].cards[max];
		piles[53].cards[max] = swapTemp;
		max--;
	}
	while (max>1)
	{
		swapWith = (random.nextInt(max));
		swapTemp = piles[53].cards[swapWith];
	    piles[53].cards[swapWith] = piles[53].cards[max];
	    piles[53].cards[max] = swapTemp;
		max--;
	}
	// deal the cards back, leaving one random gap per row
	int[] gapSlot= new int[4];
	for(int row=0; row<4; row++)
	{			
		// The gap falls after the run: with runLength 3 it lands in slots 3–12; with a full run of
		// 12, nextInt(1) puts it in slot 12.
		gapSlot[row] =(random.nextInt(13-runLength[row]))+runLength[row];
        // Skips over the run slots so dealing resumes after them.
        dealP+=runLength[row];
		for(int i = runLength[row];i<13;i++)
		{	
			if(i!=gapSlot[row] && piles[53].getCount() >0)
			{
				// Cards collected equal 48 minus the run lengths, which matches the slots left
				// after one gap per row, so the stock empties as the last slot is filled.
				piles[dealP].addCard(piles[53].popCard());
			}
			dealP++;	
    	}
	}
	// Moves recorded before the shuffle are dropped, so undo cannot step back across a redeal.
	undoStack.clear();
	view.onStockRecycled();
}

	@Override
	public final void onIdle(int action)
	{
	    // Events arriving while the board is being built are ignored.
	    if (!initializing)
	    {
	    	if (action==EVENT_SMART_MOVE)
	    	{
	    		flung = false;
	    		view.onMoveFinished();
	    	}else if (action==EVENT_STACK_ADD)
	    	{
    	    	int suitstart=0;
    	    	int startP=0;
    	    	int[] runLength = new int[4];
    	    	boolean matcher;
        	    for(int row=0; row<4; row++)
    			{
    	            startP =row *13;
    	            if(piles[startP].getCount() >0)
    	            {
							if(piles[startP].cards[0].getValue() ==2)
							{
								matcher = true;
								suitstart =piles[startP].cards[0].getSuit();
					    		runLength[row]++;
								while (matcher)
								{
									if (piles[startP+1].getCount() >0)
									{									
										if (piles[startP].cards[0].getValue() == (piles[startP+1].cards[0].getValue() - 1) && suitstart==piles[startP+1].cards[0].getSuit())
										{
											runLength[row]++;
										}else{
											matcher = false;
										}
									}else{
										matcher = false;
									}
									startP++;
								}
							} 	            		   	          
    	            	}
    			}
	    		// A run of 12 in every row, from the 2 upward in one suit, is the winning layout.
	    		if (runLength[0]==12 && runLength[1]==12 && runLength[2]==12 && runLength[3]==12)
	    		{
	    			notifyWon();
	    		}

    		return;
	    	}
	    }
	}

	
	@Override
	public final void layoutCards(int screenWidth, int screenHeight)
	{
		// Splits the room left by 14 card widths into 14 gaps. Example: width 1400 with 80-pixel
		// cards gives (1400 − 1120) / 14 = 20, so column 2 starts at 40 + 2 × 100 = 240.
		int widthPadding = (screenWidth-(Card.getCardWidth() * 14))/14;
		int horizontalPadding = Card.getCardWidth()/2;
		int verticalPadding = Card.getCardHeight()*1;
		int i = 0;//0-12 is first row, 13-25 is second row etc.
		for (int h=0;h<4;h++)
		{
			for (int k=0; k<13;k++)
			{
				piles[i].setOrigin(horizontalPadding+((widthPadding+Card.getCardWidth())*k), verticalPadding+((widthPadding+Card.getCardHeight())*h));
				i++;
			}
		}
		for (i=0;i<52;i++)
		{
			piles[i].setMaxLength(Card.getCardHeight());
		}
		// Both helper piles sit left of the screen, so their cards are not visible.
		piles[53].setOrigin(-Card.getCardWidth()*2, Card.getCardHeight()*2);
		piles[52].setOrigin(-Card.getCardWidth()*2, Card.getCardHeight()*2);
		// The first column holds the foundation slots, one per row.
		piles[0].anchorAtOrigin();
		piles[13].anchorAtOrigin();
		piles[26].anchorAtOrigin();
		piles[39].anchorAtOrigin();//foundation indicators
		// The last column's touch area reaches the screen's right edge.
		piles[12].setHitRight(screenWidth);
		piles[25].setHitRight(screenWidth);
		piles[38].setHitRight(screenWidth);
		piles[51].setHitRight(screenWidth);		
		for (int a=0;a<13;a++)
		{
			// Piles 39–51 form the bottom row, bounded by the screen height.
			piles[a+39].setLimitY(screenHeight);
		}
		
	}

	@Override
	public final void onPileEvent(int action, CardPile pile)
	{
    if (!initializing)
    {
      if (action==EVENT_DEAL)
      {
			// Unlimited budget always redeals; otherwise redeal only while budget is above zero.
			// Example: budget 1 redeals, drops to 0, and the deal button is disabled.
			if (budget == -1)
			{
				redeal();
			}else{
				if (budget > 0)
				{
					redeal();
				  --budget;
				}
			}		
	  		if(budget == 0)
	  		{
	  			view.setDealEnabled(false);
	  		}		
      } else if (action==EVENT_STACK_ADD)
      {
    	  // onPause runs the win check after a card lands.
    	  onPause();
      } else {
		  // Auto-move runs in ALWAYS mode, or in FLING mode only after a fling set flung.
		  if(autoMoveMode==AutoMoveMode.ALWAYS || (autoMoveMode==AutoMoveMode.FLING && flung==true)){
			  autoMove();
		  }else{
			  view.onMoveFinished();
			  flung = false;
		  }
      }
    }
	}


	@Override
	public final void onCardMove(int event, CardPile pile, Card c)
	{
		if(initializing)
		{
			pile.addCard(c);
		}else{
			// A fling is remembered so the following pile event can choose auto-move.
			if(event==EVENT_FLING)
			{
				flung = true;
			}
			pile.addCard(c);
		}
	}
	

	@Override
	public final void initGame(Bundle savedState)
	{
	    // Kept true until dealing ends so that pile and card events raised while filling piles are
	    // ignored.
	    initializing=true;
	    //0-12 is the first row, 13-25 is the second row etc
		setGameType(mode == 1 ? GAPS_EASY : GAPS);
		cardTotal = 52;
		pileCount = 54;
		piles = new CardPile[pileCount];
		for (int i=0;i<54;i++)
		{
			piles[i] = CardPile.createPile(CardPile.GENERIC_ANCHOR,i,this);
			piles[i].setMoveLimit(16);
			piles[i].setType(4);
			piles[i].setGrabMode(5);
			piles[i].setLimits(5);
			piles[i].resetFlags();
			piles[i].setGroupSize(2);
			piles[i].setVisibleGroup(1);
		}
       
		// A saved state is used only if it describes 54 piles and 52 cards; cards are read in pile
		// order, consuming values and suits consecutively by anchorCardCount.
		if (savedState!=null && savedState.getInt("cardAnchorCount")==54 && savedState.getInt("cardCount")==52)
		{
			int[] cardAnchorCount = savedState.getIntArray("anchorCardCount");
			savedState.getIntArray("anchorHiddenCount");
			int[] values = savedState.getIntArray("value");
			int[] suits = savedState.getIntArray("suit");
			int cardIndex=0;
		    for (int a=0;a<54;a++)
		    {
		    	for (int i=0;i<cardAnchorCount[a];i++)
		    	{
					Card card = new Card(values[cardIndex],suits[cardIndex]);
			    	piles[a].addCard(card);
			    	cardIndex++;
		    	}
		    }
		    // The saved budget uses the same encoding as getRedeals, so -1 keeps redeals unlimited
		    // and the deal button stays enabled.
		    budget = savedState.getInt("rulesExtra");
		    initializing = false;
		    view.setDealEnabled(budget != 0);
			return;
		}
	    
	      int[] gapSlot= new int[4];
	      Random random = new Random();
	      for (int i=0;i<4;i++)
	      	{
			  // nextInt(12) gives 0–11, so the first deal never leaves the gap in the last column.
			  gapSlot[i] = random.nextInt(12);
	      	}
	      deck = new Deck(1);
	      for (int i = 0; i < 52; ++i)
	      {
	        Card card = deck.draw();
	        // The four aces go to pile 52; the other 48 fill 52 slots minus four gaps.
	        if(card.getValue()==Card.ACE)
	        	piles[52].addCard(card);
	        else
	        	piles[53].addCard(card);
	      }
	      int pileIndex=0;
	      for(int row=0; row<4; row++)
	      {     
	    	  for(int i = 0;i<13;i++)
	    	  {	    		  
				    if(i!=gapSlot[row])
				    {
				    	piles[pileIndex].addCard(piles[53].popCard());
				    	// Each dealt card takes its slot index as its depth.
				    	piles[pileIndex].cards[0].setDepth(pileIndex);
					}
				    pileIndex++;
	    	  }
	      }
	      initializing = false;
		  view.setDealEnabled(true);
	}
	
	@Override
	public final boolean handleMove(Selection selection)
	{
		// Dragged selections are always sent back and the move is reported as refused.
		selection.returnToSource();
		return false;
	}

	/** Returns the redeals left (-1: unlimited), saved as the rules extra. */
	@Override
	public final int getRedeals()
	{
		return budget;
	}

	@Override
	public final void onRecycleUndone()
	{
		// With a limited budget, each undone recycle adds one redeal back.
		if (budget!=-1){
			budget++;
		}
	}

	@Override
	public final void onPause()
	{
		// Counts each row's leading run the same way redeal does and declares a win when all four
		// reach 12.
		int suitstart=0;
		int startP=0;
		int runLength[] = new int[4];
		boolean matcher;
		    for(int row=0; row<4; row++)
			{
		          startP =row *13;
		          if(piles[startP].getCount() >0)
		          {
						if(piles[startP].cards[0].getValue() ==2)
						{
							matcher = true;
							suitstart =piles[startP].cards[0].getSuit();
							runLength[row]++;
							while (matcher)
							{
								if (piles[startP+1].getCount() >0)
								{
									if (piles[startP].cards[0].getValue() == (piles[startP+1].cards[0].getValue() - 1) && suitstart==piles[startP+1].cards[0].getSuit())
									{
										runLength[row]++;
									}else{
										matcher = false;
									}
								}else{
									matcher = false;
								}
								startP++;
							}
						} 	            		   	          
		          	}
				}
		    if (runLength[0]==12 && runLength[1]==12 && runLength[2]==12 && runLength[3]==12)
		    {
		    	notifyWon();
		    }
	}
}
