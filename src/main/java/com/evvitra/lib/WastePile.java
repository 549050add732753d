package com.evvitra.lib;

import android.graphics.Canvas;

/**
 * Draws only the top card, and draws nothing at all when the pile is empty.
 */
final class WastePile extends StockPile {
	
	@Override
	public final void draw(CardRenderer renderer, Canvas canvas)
	{
		if (cardCount == 0 && game.getGameType() == SolitaireGame.SCORPION)
		{
			return;
		}
		if (cardCount > 0)
		{
			renderer.drawCard(canvas, cards[cardCount - 1]);
		}
	}
	
}
