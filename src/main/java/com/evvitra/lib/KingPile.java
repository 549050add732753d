package com.evvitra.lib;

/**
 * Accepts only value 13, or 14 for types 24 and 25. Cards can't be picked up, and every add raises
 * pile event 2.
 */
final class KingPile extends CardPile {
	
	@Override
	public final boolean canAccept(Selection selection, int sender) {
		
		Card card = selection.getFirstCard();
		int targetVal = 13;
		
		if(24 == game.getGameType() || game.getGameType() == 25) targetVal = 14;
		
		return (card.getValue() == targetVal);
	}
	
	@Override
	public final void addCard(Card card) {
		
		super.addCard(card);
		
		game.dropOnPile(2, this);
	}

	@Override
	public final Card cardAt(float x, float y) {
	
		return null;
	}
}
