package com.cylatra.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PointF;

import com.cylatra.application.ContextCarrier;
import com.cylatra.choices.TAppConfig;

/**
 * The Class SurfaceDecorationHelper.
 */
class SurfaceDecorationHelper {

    /**
     * Gets the decoration Translate X Y Size
     *
     * @param backgroundStyle the background style
     * @param decorationStyle the decoration style
     * @return the decoration Translate X Y Size
     */
    public static PointF getDecorationLocation(int backgroundStyle, int decorationStyle) {

        // (0,0) is returned whenever the lookup cannot be completed.
        PointF location = new PointF(0, 0);

        Resources resources = ContextCarrier.get().getResources();

        TypedArray backgrounds = resources.obtainTypedArray(com.cylatra.mechanic.R.array.locations);

        // A background index beyond the locations array returns the default.
        if(backgrounds.length() <= backgroundStyle) {
            backgrounds.recycle(); 
            return location;
        }

        // Obtain the location array of the background, recycled once the data is retrieved
        int resBackground = backgrounds.getResourceId(backgroundStyle, 0);

        // An entry that is not a resource reference gives the default id 0 and is skipped.
        if (resBackground > 0) {

            TypedArray animations = null;
            try {

                animations = resources.obtainTypedArray(resBackground);

                int resource = animations.getResourceId(decorationStyle, 0);

                // A missing decoration entry gives id 0, which getIntArray rejects with
                // NotFoundException; that exception is caught below.
                int[] translate = resources.getIntArray(resource);

                // Only an array of exactly two values, x then y, is used; anything else keeps
                // (0,0).
                if(translate.length == 2) {
                    location.x = translate[0];
                    location.y = translate[1];
                }

                animations.recycle();
            }
            catch(Resources.NotFoundException e) {
                if (animations != null) animations.recycle();
            }
        }
        
        backgrounds.recycle();

        return location;
    }

    /**
     * Gets the decoration speed.
     *
     * @param choice the choice
     * @return the decoration speed
     */
    public static float getDecorationSpeed(float choice) {

        float magicNumberMinimum = 0;
        float magicNumberDelta = 1.5f;

        // choice is scaled by 1.5 and then by the config percentage. For example, choice 1 with
        // config 80 gives 1.5 * 0.8 = 1.2.
        float speed = magicNumberMinimum + (choice * magicNumberDelta);

        // set some speed, from preferences
        speed *= TAppConfig.getApplicationDecorationSpeed() * 0.01f;

        return speed;
    }
}
