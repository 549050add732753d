/*
 * Picks which game ids the app offers from the game_setup resource integer. Any value other than
 * 100 indexes setupIds to load that resource array; 100 uses a fixed list. The result goes into
 * the static gameIds, which SelectGame.populateGames reads when isCustomSetup reports a non-zero
 * setup.
 */
package com.evvitra.lib;

import android.content.res.Resources;

public final class GameSetup
{
	private int setupType = -1;
	public static int[] gameIds;
	private Resources resources;
	
	int[] setupIds = {R.array.solitaire_id_array,R.array.klondike_id_array,R.array.spider_id_array,R.array.freecell_id_array,R.array.forty_id_array,R.array.golf_id_array,R.array.yukon_id_array, R.array.other_id_array};
	
	public GameSetup(Resources res)
	{
		setupType = res.getInteger(R.integer.game_setup);
		if (setupType!=100)
		{
			// Values other than 100 must lie from 0 to 7, the indexes of setupIds.
			gameIds = res.getIntArray(setupIds[setupType]);
		}else{
			// setup 100 uses a fixed list of game ids
			int[] fixedIds = {SolitaireGame.SOLITAIRE, SolitaireGame.THIEVESOFEGYPT_HARD, SolitaireGame.BLACKHOLE_HARD};
			gameIds = fixedIds;
		}
	}
	
	public final boolean isCustomSetup()
	{
		if (setupType==-1)
		{
			setupType = resources.getInteger(R.integer.game_setup);
		}		
		// Only setup 0 counts as the regular setup; every other value is custom.
		if (setupType!=0)
		{
			return true;
		}
		return false;
	}
	
}
