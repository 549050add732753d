/*
 * Plays single-deck Yukon and two variants on eleven piles: piles 0 to 3 are foundations and piles
 * 4 to 10 the tableau. initGame turns the sameSuit and upOrDown flags into tableau settings before
 * it deals or restores the cards. moveToFoundation pushes an undo Move and starts the animator.
 * onPileEvent then checks for a win or chains further auto-moves. No score is kept.
 */
package com.evvitra.lib;

import android.os.Bundle;

final class YukonGame extends SolitaireGame {
	public boolean sameSuit = false;
	public boolean upOrDown = false;
	
	/**
	 * Variation 0 is standard (type 5), 1 builds in suit (type 29), and 2 builds in suit, up or down
	 * (type 31). Any other value leaves the game type unset.
	 */
	public YukonGame( int variation ) {
		switch( variation ) {
		case 0:
			setGameType( YUKON );
			break;
		case 1:
			sameSuit = true;
			setGameType( RUSSIAN );
			break;
		case 2:
			setGameType( ALASKA );
			sameSuit = true;
			upOrDown = true;
			break;
		}
	}
	
	@Override
	public final String getName() {
		return "YukonSolitaire";
	}
	
	@Override
	public final String getLabel() {
		return "";
	}
	
	@Override
	public final void setBaseScore( int score ) {

	}
	
	/**
	 * For EVENT_SMART_MOVE, tries each tableau top card on the foundations and stops after the first
	 * move. A card that fits nowhere is put back. Only a pass with no move reaches the refresh.
	 */
	@Override
	public final void onIdle( int event ) {
		if( !initializing ) {
			if( event == EVENT_SMART_MOVE ) {
				int i;
				for( i = 0; i < 7; i++ ) {
					if( piles[i+4].getCount() > 0 ) {
						CardPile pile = piles[i+4];
						Card c = pile.popCard();
						boolean moved = moveToFoundation( pile, c );
						if( !moved ) {
							pile.addCard( c );
						}
						if( moved ) {
							return;
						}
					}
				}
				// Reached only after all seven piles were tried with no move, so i is 7.
				if( i == 7 ) {
					flung = false;
					view.onMoveFinished();
				}
			}
		}		
	}

	@Override
	public final void layoutCards( int viewWidth, int viewHeight ) {
		// Seven card widths plus eight equal gaps fill the width. With width 800 and cards 100
		// wide, cSpace is 12, the tableau x values run 12, 124, ... 684, and the foundations start
		// at 400 - 212 = 188.
		int cSpace = (viewWidth - (Card.getCardWidth() * 7)) / 8;

		int fanHeight = viewHeight - (Card.getCardHeight() + 80);
		
		
		float leftPadding = ( viewWidth / 2 ) - ((Card.getCardWidth() * 2) + cSpace);
		for( int i = 0; i < 4; i++ ) {
			float x = leftPadding  + (( Card.getCardWidth() + cSpace ) * i);
			piles[i].setOrigin( x, 10 );
		}
		
		for( int i = 0; i < 7; i++ ) {
			float x = cSpace  + (( Card.getCardWidth() + cSpace ) * i);
			piles[i+4].setOrigin( x, Card.getCardHeight()+20 );
			piles[i+4].setMaxLength( fanHeight );
		}
	
		// Piles 0 and 4 anchor at their origin, and piles 3 and 10, the last of each row, stretch
		// their hit area to the right edge.
		piles[0].anchorAtOrigin();
		piles[3].setHitRight( viewWidth );
		
		piles[4].anchorAtOrigin();
		piles[10].setHitRight( viewWidth );
		// The tableau hit areas reach down to the view height.
		for( int i = 0; i < 7; i++ ) {
			piles[i+4].setLimitY( viewHeight );
		}
	}

	@Override
	public final void onPileEvent( int eventType, CardPile pile ) {
		if( !initializing ) {		
			if( eventType == EVENT_STACK_ADD ) {
				// A win needs 13 cards on each foundation, all 52.
				if( (piles[0].getCount() == 13) && (piles[1].getCount() == 13) && (piles[2].getCount() == 13) && (piles[3].getCount() == 13) ) {
					notifyWon();
				} else if( (autoMoveMode == AutoMoveMode.ALWAYS) || ((autoMoveMode == AutoMoveMode.FLING) && flung) )  {
					autoMove();
				} else {
					view.onMoveFinished();
					flung = false;
				}
			}
		}
	}
	
	@Override
	public final int getScore() {
		return 0;
	}
	
	@Override
	public final boolean isScored() {
		return false;
	}

	@Override
	public final boolean handleMove( Selection selection ) {
		// Only a single card is tried, and it is flung only if some foundation accepts it;
		// otherwise it goes back to its source. True means a fling started.
		if( selection.getCount() == 1 ) {
			CardPile source = selection.getSource();
			Card c = selection.take( false )[0];
			for( int i = 0; i < 4; i++ ) {
				if( piles[i].canAcceptCard( c ) ) {
					flingCard( source, c );
					return true;
				}
			}
			source.addCard( c );
		} else {
			selection.returnToSource();
		}
		return false;
	}
	
	@Override
	public final boolean canAutoMove() {
		return false;
	}
	
	@Override
	public final void onCardMove( int event, CardPile pile, Card c ) {
		// During the deal every card just lands on its pile. A flung card (EVENT_FLING) is
		// tried on the foundations.
		if( initializing ) {
			pile.addCard( c );
		} else if( event == EVENT_FLING ) {
			flung = true;
			boolean moved = moveToFoundation( pile, c );
			if( !moved ) {
				pile.addCard( c );
				flung = false;
			}
		} else {
			pile.addCard( c );
		}
	}
	
	@Override
	public final void initGame( Bundle savedInstanceState ) {
		// While this is true, onPileEvent and onIdle ignore any events raised while the piles are
		// filled.
		initializing = true;
		cardTotal = 52;
		pileCount = 11;
		piles = new CardPile[pileCount];
		
		for( int i = 0; i < 4; i++ ) {
			piles[i] = CardPile.createPile( CardPile.SEQ_SINK, i, this );
		}
		for( int i = 0; i < 7; i++ ) {
			piles[i+4] = CardPile.createPile( CardPile.GENERIC_ANCHOR, i+4, this );
			piles[i+4].setType( 2 );
			// upOrDown cuts the move limit from 4 to 2; sameSuit changes the grab mode.
			if( !upOrDown ) {
				piles[i+4].setMoveLimit( 4 );
			} else {
				piles[i+4].setMoveLimit( 2 );
			}
			if( sameSuit ) {
				piles[i+4].setGrabMode( 5 );
			} else {
				piles[i+4].setGrabMode( 2 );
			}
			piles[i+4].setSinkLimit( 1 );
			piles[i+4].setDropMode( 1 );
			piles[i+4].resetFlags();
			piles[i+4].setGroupSize( 3 );
			piles[i+4].setVisibleGroup( 3 );
		}
		
		// Saved state is used only if it has 11 piles and 52 cards.
		if( savedInstanceState == null || ( savedInstanceState.getInt( "cardAnchorCount" ) != pileCount ) || ( savedInstanceState.getInt( "cardCount" ) != cardTotal ) ) {
			deck = new Deck( 1 );
			piles[4].addCard( deck.draw() );
			
			// Pile 4 gets one card and pile 4+i gets i+5 cards with i fixed. Pile 10 gets 11 with
			// 6 fixed, and 1+6+7+8+9+10+11 uses all 52 cards.
			for( int i = 1; i < 7; i++ ) {
				for( int j = 0; j <= i+4; j++ ) {
					piles[i+4].addCard( deck.draw() );
				}
				piles[i+4].setFixedCount( i );
			}			
		} else {
			int [] cardCount = savedInstanceState.getIntArray( "anchorCardCount" );
			int [] fixedCount = savedInstanceState.getIntArray( "anchorHiddenCount" );
			int [] cardValue = savedInstanceState.getIntArray( "value" );
			int [] cardSuit = savedInstanceState.getIntArray( "suit" );
			// Values and suits are stored flat in pile order, so index runs across all piles.
			int index = 0;
			for( int i = 0; i < pileCount; i++ ) {
				for( int j = 0; j < cardCount[i]; j++ ) {
					Card card = new Card( cardValue[index], cardSuit[index] );
					piles[i].addCard( card );
					index++;
				}
				piles[i].setFixedCount( fixedCount[i] );
			}			
			initializing = false;
			return;
		}
		initializing = false;
		onIdle( EVENT_STACK_ADD );		
	}

	@Override
	public final void onRecycleUndone() {
	}

	
	/**
	 * Uses the first of foundations 0 to 3 that accepts. The caller must already have taken the
	 * card off pile, and must put it back when this returns false.
	 */
	private boolean moveToFoundation( CardPile pile, Card c ) {
		for( int i = 0; i < 4; i++ ) {
			if( piles[i].canAcceptCard( c ) ) {
				undoStack.push( new Move( pile.getIndex(), i, 1, false, pile.popFixed() ) );
				animator.start( c, piles[i] );
				return true;
			}
		}
		return false;
	}
}
