package com.evvitra.lib;

/** These values are indexes into the list of auto move values. */
public enum AutoMoveMode {

    /** Cards are always moved automatically. */
    ALWAYS,

    /** Cards are moved automatically only after a fling. */
    FLING,

    /** Cards are never moved automatically. */
    NEVER
}
