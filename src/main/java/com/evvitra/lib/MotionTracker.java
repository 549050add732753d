package com.evvitra.lib;

/** This class is used to track the motion of the selected card group. */
final class MotionTracker {

    /** The number of saved motions to track. */
    private static final int SPEED_COUNT = 50;

    /** The speed to use when detecting a fast motion. */
    private static final float SPEED_THRESHOLD = 51f;

    /** Squared motion deltas of the recent samples. */
    private float[] samples;

    /** Offset indicating where to record the next sample. */
    private int writeIndex;

    /** Creates an instance of {@code MotionTracker}. */
    public MotionTracker() {
        samples = new float[SPEED_COUNT];
        reset();
    }

    /** Resets the speed samples. */
    public void reset() {
        writeIndex = 0;
        for (int i = 0; i < SPEED_COUNT; i++) {
            samples[i] = 0f;
        }
    }

    /**
     * Adds a new speed sample. The square of the speed is computed
     * so that the sign won't affect the movement magnitude.
     * @param dx The change in x.
     * @param dy The change in y.
     */
    public void addSample(float dx, float dy) {
        // The threshold is compared against this squared value. For example, dx 5 and dy 5 give
        // 50, which is not fast, while dx 6 and dy 5 give 61, which is.
        samples[writeIndex] = dx * dx + dy * dy;
        // The index wraps around, so only the last 50 samples are kept and older ones are
        // overwritten.
        writeIndex = (writeIndex + 1) % SPEED_COUNT;
    }

    /**
     * Determines if a fast movement was detected.
     * @return {@code true} if the movement crosses a speed
     *         threshold; {@code false} otherwise.
     */
    public boolean hasFastMotion() {
        // A single sample above the threshold among the kept ones is enough. Only reset clears
        // them.
        for (int i = 0; i < SPEED_COUNT; i++) {
            if (samples[i] > SPEED_THRESHOLD) {
                return true;
            }
        }
        return false;
    }
}
