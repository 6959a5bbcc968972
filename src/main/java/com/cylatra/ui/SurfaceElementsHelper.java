/*
 * Turns raw element choices into a count, a size fraction, a speed scale and a size spread, the
 * first three scaled by bases from `TAppConfig`.
 */
package com.cylatra.ui;

import com.cylatra.choices.TAppConfig;

class SurfaceElementsHelper {


    public static int getElementNumber(float choiceNumber) {

        int base = TAppConfig.getApplicationElementNumber();

        if(base == 0)
            return 0;

        // Example: base 20 and choice 0.5 give 20 × (0.25 + 1.125) = 27.5, which truncates to 27;
        // choice 0 still yields a quarter of the base.
        return   (int) (base * (0.25f  + (choiceNumber * 2.25f)));


    }

    public static float getElementSize(float choiceSize) {

        return TAppConfig.getApplicationElementSize() * 0.01f * (0.5f + (choiceSize * 1.5f));

    }

    public static float getElementSpeed(float choiceSpeed) {
        return TAppConfig.getApplicationElementSpeed() * 0.01f * (0.0f + (choiceSpeed * 1.5f));
    }

    public static int getElementSizeDelta(float choiceSizeDelta) {
        //Min = 10, Max = 70;
        return (int)(10 + 60*(choiceSizeDelta));
    }
}
