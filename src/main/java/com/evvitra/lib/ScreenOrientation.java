package com.evvitra.lib;

/** These values are indexes into the list of screen rotate values. */
public enum ScreenOrientation {

    /** Screen rotates between landscape and portrait mode. */
    BOTH,

    /** Screen remains in landscape mode. */
    LANDSCAPE,

    /** Screen stays in portrait mode. */
    PORTRAIT
}
