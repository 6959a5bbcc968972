package com.cylatra.ui;

import android.graphics.Bitmap;

import com.cylatra.application.LoaderImageBackground;

/**
 * The Class SurfaceBackgroundHelper.
 */
class SurfaceBackgroundHelper {

    /** The shuffle periods in milliseconds: never, 30 min, 1 hour, 1 day, 1 week. */
    private static final long[] SHUFFLE_PERIODS = {0, 30 * 60 * 1000L, 60 * 60 * 1000L, 24 * 60 * 60 * 1000L, 7 * 24 * 60 * 60 * 1000L};

    /**
     * Gets the background image.
     *
     * @param choice the background choice: built-in backgrounds first, then the user's
     * @return a new bitmap, the caller recycles it
     */
    public static Bitmap getBackgroundStyle(int choice) {

        return LoaderImageBackground.loadBitmapBackground(choice);
    }

    /**
     * Gets the time between two background changes.
     *
     * @param choice the shuffle choice
     * @return the period in milliseconds, 0 for never
     */
    public static long getBackgroundShuffle(int choice) {

        if (choice < 0 || choice >= SHUFFLE_PERIODS.length)
            return 0;

        return SHUFFLE_PERIODS[choice];
    }
}
