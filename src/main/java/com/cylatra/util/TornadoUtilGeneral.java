package com.cylatra.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.cylatra.application.ContextCarrier;
import com.cylatra.choices.TAppConfig;
import com.cylatra.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class TornadoUtilGeneral {

    private static final Random sRandom = new Random();
    private static final Paint sEmptyPaint = new Paint();

    /**
     * Decodes an image of the assets.
     * @param fileName path in the assets
     * @return a new bitmap on each call, or null when the file is missing
     */
    public static Bitmap getBitmapFromAssets(String fileName) {
        try (InputStream stream = ContextCarrier.get().getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Gets the typeface of a your-name typeface choice, from the font file the yourname_typeface array names.
     */
    public static Typeface getTypefaceFromAssets(int choice) {
        try {
            return Typeface.createFromAsset(ContextCarrier.get().getAssets(), TAppConfig.getApplicationYournameTypeface(choice));
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    /**
     * @return a random int from 0 up to, not including, max; 0 when max is not positive
     */
    public static int getIntRandom(float max) {
        int bound = (int) Math.ceil(max);
        return bound <= 0 ? 0 : sRandom.nextInt(bound);
    }

    /**
     * @return a paint with no settings, to draw bitmaps as they are
     */
    public static Paint getEmptyPaint() {
        return sEmptyPaint;
    }

    /**
     * Gets where a bitmap is drawn to cover a width x height area: scaled keeping its ratio, centred, cropped by the area.
     */
    public static RectF getDrawingRect(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            return new RectF(0, 0, width, height);

        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float left = (width - bitmap.getWidth() * scale) / 2;
        float top = (height - bitmap.getHeight() * scale) / 2;
        return new RectF(left, top, width - left, height - top);
    }

    /**
     * Gets the area where the elements move: the part of the background that the element_bounds arrays give
     * for a built-in background (in percent of the background), the whole background otherwise, kept on screen.
     */
    public static RectF getDrawingSpace(int backgroundStyle, RectF backgroundRect, int width, int height) {
        RectF space = new RectF(backgroundRect);
        Resources resources = ContextCarrier.get().getResources();
        int[] left = resources.getIntArray(R.array.element_bounds_left);
        int[] top = resources.getIntArray(R.array.element_bounds_top);
        int[] right = resources.getIntArray(R.array.element_bounds_right);
        int[] bottom = resources.getIntArray(R.array.element_bounds_bottom);

        int i = backgroundStyle;
        if (i >= 0 && i < left.length && i < top.length && i < right.length && i < bottom.length) {
            space.set(backgroundRect.left + backgroundRect.width() * left[i] / 100f,
                    backgroundRect.top + backgroundRect.height() * top[i] / 100f,
                    backgroundRect.left + backgroundRect.width() * right[i] / 100f,
                    backgroundRect.top + backgroundRect.height() * bottom[i] / 100f);
        }
        if (!space.intersect(0, 0, width, height))
            space.set(0, 0, width, height);
        return space;
    }

    /**
     * Scales a bitmap to cover newWidth x newHeight, keeping its ratio, and crops the centre.
     * @return a new bitmap (the source is left as it is), or null
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newWidth, int newHeight) {
        if (source == null || source.isRecycled())
            return null;
        try {
            Bitmap dest = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
            new Canvas(dest).drawBitmap(source, null, getDrawingRect(source, newWidth, newHeight), null);
            return dest;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
