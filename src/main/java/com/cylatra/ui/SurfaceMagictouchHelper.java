package com.cylatra.ui;

import com.cylatra.choices.TAppConfig;

/**
 * The Class SurfaceMagictouchHelper.
 */
class SurfaceMagictouchHelper {

    /**
     * Gets the sound played on touch.
     *
     * @param choice the sound choice: 0 is none, n is the notification sound n
     * @return the sound uri, empty for none
     */
    public static String getSound(int choice) {

        return TAppConfig.getMagicTouchSound(choice);
    }

    /**
     * Gets the player volume.
     *
     * @param choice the volume choice, 0 to 1
     * @return the volume, 0 to 1
     */
    public static float getVolume(float choice) {

        return Math.max(0f, Math.min(1f, TAppConfig.getMagicTouchVolume(choice)));
    }
}
