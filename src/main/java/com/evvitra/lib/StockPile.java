/*
 * Implements a stock pile that draws as a stack and cannot be picked from. A tap on its top card
 * asks the game to deal, then resets the view state and redraws the board.
 */
package com.evvitra.lib;

import android.graphics.Canvas;

class StockPile extends CardPile {

	@Override
	public void draw(CardRenderer renderer, Canvas canvas)
	{
		if (cardCount == 0)
		{
			renderer.drawEmpty(canvas, originX, originY, selectable, marker);						
		}
		else
		{
			renderer.drawStack(canvas, cards[cardCount-1], cardCount);
		}
	}
	
	@Override
	public final Card cardAt(float x, float y)
	{
		return null;
	}
	
	@Override
	public final boolean tapped(float x, float y)
	{
		// Only a hit on the top card counts as a deal tap.
		if (hitTestTop(x,y))
		{
			// 1: deal from the stock
			game.dropOnPile(SolitaireGame.EVENT_DEAL, this);
			game.view.setState(0);
			game.view.updateBoard();
			return true;
		}
		return false;
	}
}
