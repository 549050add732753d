/*
 * Lays out a pile whose top visibleCount cards fan to the right, half a card width apart, while
 * the cards under them share the origin. Only those top cards are drawn. setOrigin is called again
 * with the same origin after each add and pop, so the positions follow the new card count.
 */
package com.evvitra.lib;

import android.graphics.Canvas;

class FannedPile extends CardPile  {
	
	private int visibleCount=1;	
	
	@Override
	public void addCard(Card card)
	{
		super.addCard(card);
		setOrigin(originX, originY);		
	}
	
	public FannedPile()
	{
		
	}
	@Override
	public void draw(CardRenderer renderer, Canvas canvas)
	{
		if (cardCount == 0)
		{
			renderer.drawEmpty(canvas, originX, originY, selectable, "*");						
		}
		else
		{
			for(int i=cardCount-this.visibleCount ; i<cardCount ; i++)
			{
				if (i<0) continue;
				renderer.drawCard(canvas, cards[i]);
			}
		}
	}

	@Override
	protected final void updateCard(int index)
	{	
		if (this.visibleCount==1)
		{
			cards[index].setPosition(originX, originY);
		}
		else
		{
			if (index < cardCount-this.visibleCount)
			{
				cards[index].setPosition(originX, originY);
			}
			else
			{
				int fanStart = (cardCount-this.visibleCount);
				if (fanStart<0) fanStart=0;
				
				// With visibleCount 3 and 10 cards, fanStart is 7 and card 9 sits at originX plus
				// one full card width.
				cards[index].setPosition(originX + (index - fanStart)*Card.getCardWidth()/2, originY);
			}
		}
	}
	
	@Override
	public final void setVisibleCount(int count)
	{
		// count sets how many top cards are fanned.
		visibleCount = count;
	}
	
	@Override
	public final Card popCard()
	{
		Card card = super.popCard();
		this.setOrigin(originX, originY);
		return card;
	}
	
	@Override
	public final boolean popFixed()
	{
		this.setOrigin(originX, originY);
		// This pile never reports a fixed card, so moves taken from it record false.
		return false;
	}
}
