package com.evvitra.lib;

/**
 * Accepts value 13, or 14 for types 24 and 25, and a card dropped on its partner in a row. Cards can't
 * be picked up, and every add raises pile event 2.
 */
final class KingPile extends CardPile {
	
	@Override
	public final boolean canAccept(Selection selection, int pad) {
		
		Card card = selection.getFirstCard();
		int targetVal = 13;
		
		if(SolitaireGame.PYRAMID_14 == game.getGameType() || game.getGameType() == SolitaireGame.PYRAMID_14_EASY) targetVal = 14;
		
		// A card dropped on its partner, the uncovered top of another row, comes here with it.
		for(int i=3; i<10; i++)
			if(game.piles[i] != selection.getSource() && game.piles[i].canAccept(selection, pad))
				return takePartner(game.piles[i]);
		
		return (card.getValue() == targetVal);
	}
	
	/** Takes the top card of the given pile, the partner of a card on its way here, with its own undo record. */
	final boolean takePartner(CardPile partner) {
		
		Card card = partner.popCard();
		game.undoStack.push(new Move(partner.getIndex(), 2, 1, false, partner.popFixed()));
		// no pile event: the card that follows raises it
		super.addCard(card);
		return true;
	}
	
	@Override
	public final void addCard(Card card) {
		
		super.addCard(card);
		
		game.dropOnPile(SolitaireGame.EVENT_STACK_ADD, this);
	}

	@Override
	public final Card cardAt(float x, float y) {
	
		return null;
	}
}
