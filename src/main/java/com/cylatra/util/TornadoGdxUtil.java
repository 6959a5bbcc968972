package com.cylatra.util;

import android.graphics.PointF;

public class TornadoGdxUtil {

    /** Share of the area kept free along each side. */
    private static final float MARGIN = 0.05f;

    /**
     * Gets the centre of an item placed on a 3x3 grid of the area.
     * @param position 0 to 8, row by row from the top left (4 is the centre); others give the centre
     * @param areaWidth the area width
     * @param areaHeight the area height
     * @param itemWidth the item width
     * @param itemHeight the item height
     * @return the item centre: at the left/top side, the middle or the right/bottom side, within the margins
     */
    public static PointF getCenterCoordinates(int position, float areaWidth, float areaHeight, float itemWidth, float itemHeight) {
        if (position < 0 || position > 8)
            position = 4;

        float marginX = areaWidth * MARGIN;
        float marginY = areaHeight * MARGIN;

        float x = marginX + itemWidth / 2 + (areaWidth - 2 * marginX - itemWidth) * (position % 3) / 2;
        float y = marginY + itemHeight / 2 + (areaHeight - 2 * marginY - itemHeight) * (position / 3) / 2;

        return new PointF(x, y);
    }
}
