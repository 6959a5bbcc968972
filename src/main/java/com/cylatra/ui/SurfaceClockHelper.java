package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.cylatra.application.LoaderImage;
import com.cylatra.util.TornadoGdxUtil;

/**
 * The Class SurfaceClockHelper.
 */
class SurfaceClockHelper {

    /**
     * Gets the clock style.
     *
     * @param choice the choice
     * @return the clock style
     */
    public static Bitmap getClockStyleBackground(int choice) {
        return getClockStyleElement(choice, 0);
    }

    /**
     * Gets the clock style frame.
     *
     * @param choice the choice
     * @return the clock style frame
     */
    public static Bitmap getClockStyleFrame(int choice) {
        return getClockStyleElement(choice, 1);
    }

    /**
     * Gets the clock style decoration.
     *
     * @param choice the choice
     * @return the clock style decoration
     */
    public static Bitmap getClockStyleDecoration(int choice) {
        return getClockStyleElement(choice, 2);
    }

    /**
     * Gets the clock style hand hour.
     *
     * @param choice the choice
     * @return the clock style hand hour
     */
    public static Bitmap getClockStyleHandHour(int choice) {
        return getClockStyleElement(choice, 3);
    }

    /**
     * Gets the clock style hand minute.
     *
     * @param choice the choice
     * @return the clock style hand minute
     */
    public static Bitmap getClockStyleHandMinute(int choice) {
        return getClockStyleElement(choice, 4);
    }

    /**
     * Gets the clock style hand second.
     *
     * @param choice the choice
     * @return the clock style hand second
     */
    public static Bitmap getClockStyleHandSecond(int choice) {
        return getClockStyleElement(choice, 5);
    }

    /**
     * Gets the clock style element.
     *
     * @param choice the choice
     * @param element the element
     * @return the clock style element
     */
    private static Bitmap getClockStyleElement(int choice, int element) {

        // The element index follows the loader order: 0 background, 1 frame, 2 decoration, 3-5
        // hour, minute and second hands. Each call fetches the whole array.
        return LoaderImage.getClockElements(choice)[element];
    }

    /**
     * Gets the clock center position.
     *
     * @param position the position choice
     * @param width the wallpaper width
     * @param height the wallpaper height
     * @param size the clock size
     * @return the clock center position
     */
    public static PointF getClockCenterPosition(int position, float width, float height, float size) {

        // The size is passed as both width and height because the clock is square.
        return TornadoGdxUtil.getCenterCoordinates(position, width, height, size, size);
    }

    /**
     * Gets the clock size.
     *
     * @param choice the choice
     * @param wallpaperWidth the wallpaper width
     * @return the clock size
     */
    public static float getClockSize(float choice, float wallpaperWidth) {

        // Maps choice linearly onto 10%-90% of the width: 0 gives 0.1 and 1 gives about 0.9. For
        // example, 0.5 on a 1080 px width gives 540 px.
        float percentage = choice * 0.79999995f + 0.1f;
        return wallpaperWidth * percentage;
    }
}
