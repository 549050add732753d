package com.evvitra.lib.background;

/**
 * Receives the colour picked in a ColorPickerDialog.
 */
public interface ColorListener {
	/** Called with the ARGB colour the player tapped. */
	void onColorSelected(int color);
}
