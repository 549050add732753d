package com.evvitra.lib;

import java.util.Random;

public final class Deck
{

	private Card[] cards;
	private int    count;
	
	/**
	 * Create a deck of cards with the specified number of standard deck cards.
	 * @param packs number of packs
	 */
	public Deck(int packs)
	{
		build(packs,4);
	}

	public Deck(int packs, int suitCount)
	{
		// Fewer suits per pack are made up with more packs, e.g. one pack with suitCount 2 gives 2
		// × 13 × 2 = 52 cards.
		if (suitCount==2) {packs *= 2; }
		else if (suitCount==1) {packs *= 4; }
		build(packs,suitCount);
	}
	
	/**
	 * Builds the deck from standard decks.
	 * @param packs number to include in the starting cards.
	 * @param suitCount number of suits per pack
	 */
	private void build(int packs, int suitCount)
	{
		count = packs * 13 * suitCount;
		cards = new Card[count];
		for(int i=0;i<packs;i++)
			for(int j=0;j<suitCount;j++)
				for(int k=0;k<13;k++)
				{
					// Cards are laid out pack by pack and suit by suit with values 1 to 13, and
					// the suit index is j.
					cards[i*suitCount*13 + j*13 + k] = new Card(k+1,j);						
				}
		shuffle();
		shuffle();
		shuffle();
	}

	private void shuffle()
	{
		int k = count - 1;
		Random r = new Random();
		
		while(k > 0)
		{
			int p =r.nextInt(k + 1);
			Card temp = cards[p];
			cards[p] = cards[k];
			cards[k] = temp;
			k--;
		}
	}
	
	/**
	 * Draws a card from the deck.
	 * @return the drawn card, or null if the deck is empty
	 */
	public final Card draw()
	{
		// Draws from the end of the array and returns null once the deck is empty.
		return (this.count > 0 ? cards[--this.count] : null);
	}
		
	/**
	 * Returns a card to the deck.
	 * @param card
	 */
	public final void returnCard(Card card)
	{
		// Only cards that were drawn may be returned; the array keeps its built size, so any extra
		// card throws ArrayIndexOutOfBoundsException.
		cards[this.count++] = card;
	}
	
	/**
	 * Returns if the Deck is empty
	 * @return true if no cards are left
	 */
	public final boolean isEmpty()
	{
		return (this.count==0); 
	}
}
