package com.evvitra.lib;

/**
 * Counts the moves made so far, read through getCount.
 */
public final class MoveCounter
{
	/**
	 * Number of moves so far
	 */
	private int count;
	
	private GameListener listener;
	
	/**
	 * Returns the number of moves so far
	 */
	public final int getCount()
	{
		return count;
	}
	
	public final void reset()
	{
	}
}
