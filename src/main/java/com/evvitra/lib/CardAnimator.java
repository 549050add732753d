package com.evvitra.lib;

import android.graphics.Canvas;

/**
 * Animates cards moving to a destination pile.
 */
public final class CardAnimator
{
	private static final float PPF = 30.0f; // pixels per frame
	private CardPile dest;
	private boolean isRunning;
	private int framesLeft; // Number of frames until a card has been animated to its dest
	private float dx; // Horizontal step distance in pixels
	private float dy;
	private Runnable notify;
	private Card[] animatedCards;
	private int cardCount; //Total number of movable cards being animated
	protected SolitaireView view;
	
	public CardAnimator(SolitaireView gameView)
	{
		view = gameView;
		isRunning = false;
		// Room for 104 cards, so startAll with more than 104 cards throws.
		animatedCards = new Card[CardPile.MAX_CARDS];
		notify = null;
	}

	/**
	 * Initializes the next set of cards to be moved. Calculates the step
	 * distance based on the number of frames it will take for the card to
	 * reach the end. 
	 */
	private void computeStep(Card card, float distX, float distY)
	{
		if (card!=null)
		{
			distX -= card.getX();
			distY -= card.getY();
			if (view.getPlayingDeal()) 
			{
				// During a deal every move takes 5 frames, whatever the distance.
				framesLeft = 5;
			}else{
				// Frames are the distance divided by PPF, rounded. Example: a move of 300 by 400
				// px is 500 px, which gives 17 frames and a dx of about 17.6.
				framesLeft = Math.round((float)Math.sqrt(distX * distX + distY * distY) / PPF);		
			}
			// Very short moves round to 0 frames. Forcing 1 keeps dx and dy finite.
			if (framesLeft == 0)
			  framesLeft = 1;
			dx = distX / framesLeft;
			dy = distY / framesLeft;
			view.beginAnimation();
			if (!isRunning)
				finish();
		}
	}
	

	/**
	 * Adds all of the cards currently in our stockpile to dest and runs the
	 * notify callback, if any
	 */
	private void finish()
	{
		// The callback runs only after endAnimation.
		Runnable done = notify;
		land();
		view.endAnimation();
		if(done!=null){
			done.run();
		}
	}

	/**
	 * Hands the cards to dest in buffer order. The state is cleared first, because adding a card
	 * raises pile events that may start the next animation.
	 */
	private void land()
	{
		CardPile target = dest;
		Card[] landed = new Card[cardCount];
		for (int i = 0; i < cardCount; ++i)
		{
			landed[i] = animatedCards[i];
			animatedCards[i] = null;
		}
		dest = null;
		for (int i = 0; i < landed.length; ++i)
			target.addCard(landed[i]);
	}

	/**
	 * Sets up CardAnimator to move the given card to the given stockpile
	 */
	public final void start(Card card, CardPile destination)
	{
      float dstX = destination.getOriginX();
      float dstY = destination.getOriginY();
      
      dest = destination;
      notify = null;
      isRunning = true;
      animatedCards[0] = card;
      cardCount = 1;
      computeStep(card, dstX, dstY);
	}

	/**
	 * Passes the given canvas to the CardRenderer to animate all of the cards
	 */
	public final void draw(CardRenderer renderer, Canvas canvas)
    {
      // Each frame steps every card once. When the count reaches zero the cards are handed to
      // dest.
      if (isRunning)
      {
		  for (int i = 0; i < cardCount; i++){
			  if(animatedCards[i]!=null){
				  animatedCards[i].translate(-dx, -dy);
				  renderer.drawCard(canvas, animatedCards[i]);
			  }
		  }
		  for (int i = 0; i < cardCount; i++){
			  renderer.drawCard(canvas, animatedCards[i]);
		  }
	      --framesLeft;
	      if (framesLeft <= 0)
	      {
	        isRunning = false;
	        finish();
	      }
      }
    }
	
	/**
	 * Initializes CardAnimator to animate all cards passed to it to be moved
	 * to one destination
	 */
	public final void startAll(Card[] cards, CardPile destination, int cardCount, Runnable cb)
    {
	  float dstX = destination.getOriginX();
	  float dstY = destination.getOriginY();
	  
      dest = destination;
      notify = cb;
      isRunning = true;
      
      for (int i = 0; i < cardCount; i++)
    	  animatedCards[i] = cards[i];
      this.cardCount = cardCount;
      // Every card uses the step computed for the first card, so the group keeps its spacing.
      computeStep(animatedCards[0], dstX, dstY);
    }

	/**
	 * Returns true if the cards are currently animating, false otherwise
	 */
	public final boolean isRunning()
	{
		return isRunning;
	}

	/**
	 * Safely terminates the card animation by adding all the cards hanging in
	 * stockpile to its destination
	 */
	public final void cancel()
	{
	// Unlike finish, cancel calls neither endAnimation nor the callback.
	if (isRunning)
	{
		// Add all remaining cards to destination.
		isRunning = false;
		land();
	}
	}
}
