/*
 * Empty marker interface; MoveCounter keeps a field of this type.
 */
package com.evvitra.lib;

public interface GameListener
{
}
