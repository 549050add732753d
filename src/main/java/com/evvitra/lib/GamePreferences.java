package com.evvitra.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/** A convenience class for accessing preference values. */
public final class GamePreferences {

    /** Preference key for the click sound preference. */
    private static final String CLICK_SOUND = "clickSound";

    /** Preference key for the background music preference. */
    private static final String PLAY_MUSIC = "playMusic";

    /** Preference key for the automatic move preference. */
    private static final String AUTO_MOVE = "autoMove";

    /** Preference key for the rotation mode preference. */
    private static final String SCREEN_ORIENT = "screenOrient";

    /** The context used to access application resources. */
    private final Context context;

    /** The shared preferences instance. */
    private SharedPreferences preferences;

    /**
     * Creates an instance of {@code GamePreferences}.
     * @param context The context used to access application
     *                resources and preferences.
     */
    public GamePreferences(Context context) {
        this.context = context;
        // The preferences handle is fetched once here and reused by every getter.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the array entry at the specified index.
     * @param resId    The array resource id.
     * @param position The array index of the item to return.
     * @return Specified array entry.
     */
    private String getArrayItem(int resId, int position) {
        Resources res = context.getResources();
        String[] list = res.getStringArray(resId);
        // The index must be within the array; the auto move and rotate getters read entries 0 to
        // 2, so both arrays need at least three entries.
        return list[position];
    }

    /**
     * Returns a value indicating whether the play sound preference is set.
     * @return {@code true} if the play sound is checked;
     *         {@code false} otherwise.
     */
    public boolean isClickSound() {
        // Defaults to true when the key has never been written.
        return preferences.getBoolean(CLICK_SOUND, true);
    }

    /**
     * Returns a value indicating whether the play music preference is set.
     * @return {@code true} if the play music is checked;
     *         {@code false} otherwise.
     */
    public boolean isPlayMusic() {
        return preferences.getBoolean(PLAY_MUSIC, true);
    }

    /**
     * Gets the automatic move mode setting.
     * @return This returns an {@link AutoMoveMode} instance.
     */
    public AutoMoveMode getAutoMoveMode() {
        // A missing key yields the empty string, which matches no entry and so falls through to
        // ALWAYS.
        String value = preferences.getString(AUTO_MOVE, "");
        // Entry order must match the enum order: index 0 maps to ALWAYS, 1 to FLING and 2 to
        // NEVER.
        String always = getArrayItem(R.array.auto_move_values, 0);
        String fling = getArrayItem(R.array.auto_move_values, 1);
        String never = getArrayItem(R.array.auto_move_values, 2);

        // Any stored value that matches none of the three entries also returns ALWAYS.
        if (!value.equals(always)) {
            if (value.equals(fling)) {
                return AutoMoveMode.FLING;
            } else if (value.equals(never)) {
                return AutoMoveMode.NEVER;
            }
        }
        return AutoMoveMode.ALWAYS;
    }

    /**
     * Gets the activity screen orientation.
     * @return This returns a {@link ScreenOrientation}
     *         instance.
     */
    public ScreenOrientation getScreenOrientation() {
        String value = preferences.getString(SCREEN_ORIENT, "");
        // Entry order must match the enum order: index 0 maps to BOTH, 1 to LANDSCAPE and 2 to
        // PORTRAIT.
        String both = getArrayItem(R.array.screen_rotate_values, 0);
        String landscape = getArrayItem(R.array.screen_rotate_values, 1);
        String portrait = getArrayItem(R.array.screen_rotate_values, 2);

        // Any stored value that matches none of the three entries, including a missing key,
        // returns BOTH.
        if (!value.equals(both)) {
            if (value.equals(landscape)) {
                return ScreenOrientation.LANDSCAPE;
            } else if (value.equals(portrait)) {
                return ScreenOrientation.PORTRAIT;
            }
        }
        return ScreenOrientation.BOTH;
    }
}
