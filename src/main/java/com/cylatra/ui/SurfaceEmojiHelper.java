/*
 * Maps raw emoji choices to a copy count, a fraction of the shorter screen side, and a speed
 * scale.
 */
package com.cylatra.ui;

class SurfaceEmojiHelper {

    public static int getNumber(float number) {

        return (int) (1 + (number * 3f));

    }

    public static float getSize(float choice){
        return 0.05f + (0.05f * choice);
    }

    public static float getSpeed(float choiceSpeed){
        return 0.0f + (choiceSpeed * 2.0f);
    }

}
