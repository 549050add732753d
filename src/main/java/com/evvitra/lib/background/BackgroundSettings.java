package com.evvitra.lib.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.evvitra.lib.R;

/**
 * The table background chosen in the settings: a built-in drawable, a 9-patch drawable or a
 * gradient of two colours. It is kept in the default shared preferences; nothing stored means
 * built-in background 0.
 */
public final class BackgroundSettings {
	/** Built-in backgrounds, the tiles of the BuildinChooser grid. */
	public static final int[] BUILTIN_BACKGROUNDS = {R.drawable.bg_builtin_0, R.drawable.bg_builtin_1, R.drawable.bg_builtin_2, R.drawable.bg_builtin_3};
	/** 9-patch backgrounds, the rows of the CustomInChooser list. */
	public static final int[] BUILTIN_DRAWABLES = {R.drawable.bg_patch_0, R.drawable.bg_patch_1, R.drawable.bg_patch_2};

	private static final int MODE_BUILTIN = 0;
	private static final int MODE_PATCH = 1;
	private static final int MODE_GRADIENT = 2;

	private final SharedPreferences preferences;
	private int mode;
	private int builtin;
	private int patch;
	private GradientType gradient;
	private int primaryColor;
	private int secondaryColor;

	/** Loads the saved background settings. */
	public BackgroundSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		mode = preferences.getInt("bgMode", MODE_BUILTIN);
		builtin = preferences.getInt("bgBuiltin", 0);
		patch = preferences.getInt("bgPatch", 0);
		gradient = GradientType.values()[preferences.getInt("bgGradient", GradientType.VERTICAL.index)];
		primaryColor = preferences.getInt("bgPrimaryColor", 0xFF0B5D1E);
		secondaryColor = preferences.getInt("bgSecondaryColor", 0xFF2E8B57);
	}

	/** Writes the settings to the default shared preferences. */
	public final void save() {
		preferences.edit()
		.putInt("bgMode", mode)
		.putInt("bgBuiltin", builtin)
		.putInt("bgPatch", patch)
		.putInt("bgGradient", gradient.index)
		.putInt("bgPrimaryColor", primaryColor)
		.putInt("bgSecondaryColor", secondaryColor)
		.commit();
	}

	/** Returns the index into BUILTIN_BACKGROUNDS of the last chosen built-in background. */
	public final int getSelectedBackground() {
		return builtin;
	}

	/** Chooses the built-in background BUILTIN_BACKGROUNDS[index]. */
	public final void selectBuiltin(int index) {
		mode = MODE_BUILTIN;
		builtin = index;
	}

	/** Chooses the 9-patch background BUILTIN_DRAWABLES[index]. */
	public final void selectPatch(int index) {
		mode = MODE_PATCH;
		patch = index;
	}

	/** Returns the drawable id of the chosen built-in or 9-patch background, 0 for a gradient. */
	public final int getDrawableId() {
		switch (mode) {
		case MODE_PATCH:
			return BUILTIN_DRAWABLES[patch];
		case MODE_GRADIENT:
			return 0;
		default:
			return BUILTIN_BACKGROUNDS[builtin];
		}
	}

	/** Returns the chosen gradient type, or null when the background is not a gradient. */
	public final GradientType getGradient() {
		return (mode == MODE_GRADIENT) ? gradient : null;
	}

	/** Chooses a gradient of the given type from startColor to endColor. */
	public final void setGradient(GradientType type, int startColor, int endColor) {
		mode = MODE_GRADIENT;
		gradient = type;
		primaryColor = startColor;
		secondaryColor = endColor;
	}

	/** Returns the start colour of the gradient. */
	public final int getPrimaryColor() {
		return primaryColor;
	}

	/** Returns the end colour of the gradient. */
	public final int getSecondaryColor() {
		return secondaryColor;
	}

	/** Sets the start colour of the gradient. */
	public final void setPrimaryColor(int color) {
		primaryColor = color;
	}

	/** Sets the end colour of the gradient. */
	public final void setSecondaryColor(int color) {
		secondaryColor = color;
	}
}
