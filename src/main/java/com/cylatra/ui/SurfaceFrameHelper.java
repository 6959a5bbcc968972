package com.cylatra.ui;

import android.graphics.Bitmap;

import com.cylatra.application.LoaderImage;

/**
 * The Class SurfaceFrameHelper.
 */
class SurfaceFrameHelper {

    /**
     * Gets the frame drawn over the wallpaper.
     *
     * @param choice the frame choice: 0 is no frame, n is the frame n-1
     * @return a new bitmap, the caller recycles it; null for no frame
     */
    public static Bitmap getBackgroundFrameStyle(int choice) {

        // Passes the choice on unchanged, so the numbering is that of LoaderImage.getFrame.
        return LoaderImage.getFrame(choice);
    }
}
