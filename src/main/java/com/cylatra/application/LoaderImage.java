/*
 * Loads wallpaper bitmaps from the app's assets through TornadoUtilGeneral.getBitmapFromAssets.
 * The decoration, element, flipped element, multi-element and magic-touch bitmaps are cached in
 * static fields on first request and shared by every caller for the life of the process. Frames,
 * clock sets and name images are loaded fresh on each call. Index arguments are checked against
 * counts read from integer resources, via the context that ContextCarrier supplies, and fall back
 * to index 0 when out of range.
 */
package com.cylatra.application;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.cylatra.base.R;
import com.cylatra.choices.TAppConfig;
import com.cylatra.util.TornadoUtilGeneral;

@SuppressWarnings({"WeakerAccess", "unused"})
public class LoaderImage {
    // Each cache slot stays null until first use, and again if the asset load returns null, in
    // which case the next call tries to load again.
    private static Bitmap sBitmapDecoration = null;
    private static Bitmap sBitmapElement = null;
    private static Bitmap sBitmapElementReverse = null;
    private static Bitmap sBitmapElementMulti = null;
    private static Bitmap sBitmapMagicTouch = null;

    public static Bitmap getBitmapDecoration() {
        if (sBitmapDecoration == null) {
            sBitmapDecoration = TornadoUtilGeneral.getBitmapFromAssets("decoration.lwp");
        }
        return sBitmapDecoration;
    }

    public static Bitmap getBitmapElement() {
        if (sBitmapElement == null)
            sBitmapElement = TornadoUtilGeneral.getBitmapFromAssets("actor.lwp");

        return sBitmapElement;
    }

    public static int getElementBitmapWidth() {
        if (sBitmapElement == null)
            getBitmapElement();
        // Returns 0 instead of throwing when the element bitmap could not be loaded.
        return sBitmapElement == null ? 0 : sBitmapElement.getWidth();
    }

    public static int getElementBitmapHeight() {
        if (sBitmapElement == null)
            getBitmapElement();
        return sBitmapElement == null ? 0 : sBitmapElement.getHeight();
    }

    public static Bitmap getBitmapElementReverse() {
        if (sBitmapElementReverse == null) {
            Matrix matrix = new Matrix();
            // preScale(-1, 1) mirrors along the x axis, giving a left-right flipped copy of the
            // element.
            matrix.preScale(-1, 1);
            try {
                sBitmapElementReverse = Bitmap.createBitmap(getBitmapElement(), 0, 0, getBitmapElement().getWidth(),
                        getBitmapElement().getHeight(), matrix, false);
            } catch (OutOfMemoryError e) {
                // On out-of-memory the unflipped element is cached in its place, so callers still
                // get a bitmap and the flip is not tried again.
                sBitmapElementReverse = sBitmapElement;
            }

        }

        return sBitmapElementReverse;
    }

    public static Bitmap getBitmapElementMulti() {
        if (sBitmapElementMulti == null)
            sBitmapElementMulti = TornadoUtilGeneral.getBitmapFromAssets("multi_actor.lwp");

        return sBitmapElementMulti;
    }

    public static Bitmap getFrame(int index) {
        // Callers pass 1-based indices: 0 or below returns null, meaning no frame, and 1 maps to
        // frame0. Example: getFrame(3) loads frames/frame2.lwp, while getFrame(50) with 10 frames
        // falls back to frame0.
        index -= 1;
        if (index < 0)
            return null;
        Resources resources = ContextCarrier.get().getResources();
        int framesNumber = resources.getInteger(R.integer.frames_number);
        if (index < 0 || index >= framesNumber)
            index = 0;
        String fileName = "frames/frame" + index + ".lwp";

        return TornadoUtilGeneral.getBitmapFromAssets(fileName);
    }

    public static Bitmap getBitmapMagicTouch() {
        if (sBitmapMagicTouch == null) {
            sBitmapMagicTouch = TornadoUtilGeneral.getBitmapFromAssets("magic_touch.lwp");
        }

        return sBitmapMagicTouch;
    }

    public static int getMagicTouchBitmapWidth() {
        if (sBitmapMagicTouch == null)
            getBitmapMagicTouch();
        return sBitmapMagicTouch == null ? 0 : sBitmapMagicTouch.getWidth();
    }

    public static int getMagicTouchBitmapHeight() {
        if (sBitmapMagicTouch == null)
            getBitmapMagicTouch();
        // Returns 0 when the magic-touch bitmap could not be loaded.
        return sBitmapMagicTouch == null ? 0 : sBitmapMagicTouch.getHeight();
    }

    public static Bitmap[] getClockElements(int index) {
        Resources resources = ContextCarrier.get().getResources();
        int clocksNumber = resources.getInteger(R.integer.clocks_number);
        // Example: index 2 with 4 clocks reads from clocks/clock2/, while index -1 or 4 reads from
        // clocks/clock0/.
        String folder = "clock" + (index < 0 || index >= clocksNumber ? 0 : index);
        // Holds one bitmap per name in TAppConfig.FILENAMES_CLOCK, in the same order, all from the
        // chosen folder.
        Bitmap[] bitmapClocks = new Bitmap[TAppConfig.FILENAMES_CLOCK.length];
        for (int i = 0; i < bitmapClocks.length; i++) {
            bitmapClocks[i] = TornadoUtilGeneral.getBitmapFromAssets("clocks/" + folder + "/"
                    + TAppConfig.FILENAMES_CLOCK[i]);
        }

        return bitmapClocks;
    }

    public static Bitmap getBitmapYourname(int index) {
        Resources resources = ContextCarrier.get().getResources();
        int yournameNumber = resources.getInteger(R.integer.yourname_number);
        // This index is 0-based, and out-of-range input falls back to yourname0 rather than
        // returning null.
        if (index < 0 || index >= yournameNumber)
            index = 0;
        String fileName = "yourname/yourname" + index + ".lwp";

        return TornadoUtilGeneral.getBitmapFromAssets(fileName);
    }

}
