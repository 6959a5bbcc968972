/*
 * Builds square preview icons for element settings by drawing onto blank bitmaps from
 * Util.getNewEmptyBitmap, and returns null when no blank bitmap can be had. Two static caches are
 * filled on first use and shared by all methods. One is an animated sprite sheet loaded from an
 * asset, used by the two style generators. The other is a single rendered category icon, used by
 * the count and size generators. The icon generators set up the shared Util.paint before drawing,
 * while the sprite generators draw with TornadoUtilGeneral.getEmptyPaint(). Each shadow is drawn
 * before the image it belongs to, so the image lies on top.
 */
package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cylatra.choices.TAppConfig;
import com.cylatra.ui.R;
import com.cylatra.util.BitmapLoaderUtils;
import com.cylatra.util.TornadoUtilGeneral;

/**
 * Internal class for easy access of bitmap preview generation. Element
 * specific.
 * 
 */
public class PreviewElement extends PreviewChoiceSpeed {

    /**
     * Cached category icon, rendered once by loadMultiElementBitmap and reused by the count and
     * size generators; it stays null until a render succeeds.
     */
    private static Bitmap sBitmapMultiElement;
    /**
     * Cached sprite sheet with frames as columns and states as rows, shared by both style
     * generators; if loading fails it stays null and the next call tries again.
     */
    private static Bitmap sBitmapElementSprite;

    /**
     * Utility Method. Loads default Element Icon (Multiple elements).
     */
    private static void loadMultiElementBitmap() {
        // Renders only once; if no blank bitmap can be had the cache stays null, callers skip
        // drawing, and the next call tries again.
        if (sBitmapMultiElement == null) {
            Bitmap bitmap = Util.getNewEmptyBitmap();

            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                Util.drawNormalBitmap(canvas, Util.SIZE, Util.getBitmapFromDrawable(R.drawable.icx_category_element));

                sBitmapMultiElement = bitmap;
            }
        }
    }

    /**
     * Element preview generator without shadow.
     * 
     * @param state
     *            Sprite row to draw
     * @return Bitmap containing preview icon
     */
    public static Bitmap getElementStyle(final int state) {
        return getElementStyle(state, false);
    }

    /**
     * Element preview generator.
     * 
     * @param state
     *            Sprite row to draw
     * @param addShadow
     *            Whether a shadow is drawn below the element
     * @return Bitmap containing preview icon
     */
    public static Bitmap getElementStyle(final int state, final boolean addShadow) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);

        int frames = TAppConfig.getApplicationElementFrames();
        int states = TAppConfig.getApplicationElementStates();

        // Requests the asset scaled so that each cell is SIZE by SIZE; whichever style generator
        // runs first fills the cache.
        if (sBitmapElementSprite == null) {
            sBitmapElementSprite = BitmapLoaderUtils.getScaledBitmapFromAsset("actor.lwp", frames * Util.SIZE, states
                    * Util.SIZE);
        }

        if (sBitmapElementSprite != null) {
            // Cell size comes from the bitmap actually loaded, not the requested size, so the
            // padding below still applies if the sheet has other proportions.
            float frameWidth = (float) sBitmapElementSprite.getWidth() / frames;
            float frameHeight = (float) sBitmapElementSprite.getHeight() / states;

            // Pads the shorter side to centre the cell. For example, a cell 100 wide and 80 high
            // gives difference 10 and factor SIZE/100, so heightPos is 0.1·SIZE and the
            // destination is SIZE wide and 0.8·SIZE high, the same 100:80 shape.
            float difference = Math.abs(frameWidth - frameHeight) / 2;
            float factor = Util.SIZE / frameWidth;

            float heightPos = 0;
            float widthPos = 0;

            if (frameWidth > frameHeight) {
                heightPos = difference * factor;
            } else if (frameHeight > frameWidth) {
                widthPos = difference * factor;
            }

            // Shows the middle column: 5 frames give index 2, and 4 frames also give 2.
            int curFrame = frames / 2;
            if (curFrame < 0) {
                curFrame = 0;
            }

            // Source cell in sheet pixels at column curFrame and row state; with 64-pixel cells,
            // column 2 and row 1 span x 128..192 and y 64..128.
            Rect spriteRect = new Rect((int) (frameWidth * curFrame), (int) (frameHeight * state), (int) (frameWidth * (curFrame + 1)),
                    (int) (frameHeight * (state + 1)));

            RectF resultRect = new RectF(widthPos, heightPos, Util.SIZE - widthPos, Util.SIZE - heightPos);

            if (addShadow) {
                Util.drawShadow(canvas, sBitmapElementSprite, spriteRect, resultRect);
            }

            // main layer
            canvas.drawBitmap(sBitmapElementSprite, spriteRect, resultRect, TornadoUtilGeneral.getEmptyPaint());
        }

        // If the sheet could not be loaded, the blank bitmap is returned undrawn rather than null.
        return previewBitmap;
    }

    /**
     * Element preview generator. Splash-screen specific.
     * 
     * @return Bitmap containing preview icon
     */
    public static Bitmap getElementStyleSplashScreen() {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);

        int frames = TAppConfig.getApplicationElementFrames();
        int states = TAppConfig.getApplicationElementStates();

        if (sBitmapElementSprite == null) {
            sBitmapElementSprite = BitmapLoaderUtils.getScaledBitmapFromAsset("actor.lwp", frames * Util.SIZE, states
                    * Util.SIZE);
        }

        if (sBitmapElementSprite != null) {
            float frameWidth = (float) sBitmapElementSprite.getWidth() / frames;
            float frameHeight = (float) sBitmapElementSprite.getHeight() / states;

            float difference = Math.abs(frameWidth - frameHeight) / 2;
            float factor = Util.SIZE / frameWidth;

            float heightPos = 0;
            float widthPos = 0;

            if (frameWidth > frameHeight) {
                heightPos = difference * factor;
            } else if (frameHeight > frameWidth) {
                widthPos = difference * factor;
            }

            // Unlike getElementStyle, both the column and the row are random, so repeated calls
            // can give different poses.
            int curFrame = TornadoUtilGeneral.getIntRandom(frames);

            int state = TornadoUtilGeneral.getIntRandom(states);

            Rect spriteRect = new Rect((int) (frameWidth * curFrame), (int) (frameHeight * state), (int) (frameWidth * (curFrame + 1)),
                    (int) (frameHeight * (state + 1)));

            RectF resultRect = new RectF(widthPos, heightPos, Util.SIZE - widthPos, Util.SIZE - heightPos);

            // The lighter shadow is always drawn here; there is no option to leave it out.
            Util.drawShadowLight(canvas, sBitmapElementSprite, spriteRect, resultRect);

            // main layer
            canvas.drawBitmap(sBitmapElementSprite, spriteRect, resultRect, TornadoUtilGeneral.getEmptyPaint());
        }

        return previewBitmap;
    }

    /**
     * Element preview generator. Number of elements specific.
     * 
     * @param state
     *            Element count option (1 draws three elements, otherwise one)
     * @return Bitmap containing preview icon
     */
    public static Bitmap getElementNumbers(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        // Util.paint is shared static state, so it is reset and given the colour filter before
        // this generator draws with it.
        Util.resetPaint();
        Util.setPaintColorFilter(true);

        loadMultiElementBitmap();

        if (sBitmapMultiElement != null) {

            // Option 1 draws three half-size copies in a triangle: one at the top spanning 24..72
            // across, and two at the bottom spanning 0..48 and 48..96. Every other value,
            // including 0, draws one copy at 24..72 on both axes. These are fixed coordinates, not
            // derived from Util.SIZE.
            switch (state) {
            case 1:
                RectF screenRectMultiTwo = new RectF(24, 0, 72, 48);
                // Each copy's shadow is drawn just before that copy, so later copies and their
                // shadows sit over earlier ones.
                Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectMultiTwo);
                canvas.drawBitmap(sBitmapMultiElement, null, screenRectMultiTwo, Util.paint);

                screenRectMultiTwo = new RectF(0, 48, 48, 96);
                Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectMultiTwo);
                canvas.drawBitmap(sBitmapMultiElement, null, screenRectMultiTwo, Util.paint);

                screenRectMultiTwo = new RectF(48, 48, 96, 96);
                Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectMultiTwo);
                canvas.drawBitmap(sBitmapMultiElement, null, screenRectMultiTwo, Util.paint);
                break;
            case 0:
            default:
                RectF screenRectMulti = new RectF(24, 24, 72, 72);
                Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectMulti);
                canvas.drawBitmap(sBitmapMultiElement, null, screenRectMulti, Util.paint);
                break;
            }
        }

        return previewBitmap;
    }

    /**
     * Element preview generator. Group/Element size specific.
     * 
     * @param state
     *            Element size
     * @return Bitmap containing preview icon
     */
    public static Bitmap getElementSize(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();

        loadMultiElementBitmap();

        if (sBitmapMultiElement != null) {
            Util.setPaintColorFilter(true);

            // A larger margin insets the icon further on every side, giving a smaller icon.
            float margin = Util.getMarginForSize(state);

            RectF screenRectMulti = new RectF(margin, margin, previewBitmap.getWidth() - margin, previewBitmap.getHeight() - margin);
            Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectMulti);
            canvas.drawBitmap(sBitmapMultiElement, null, screenRectMulti, Util.paint);
        }

        return previewBitmap;
    }

    /**
     * Element preview generator. Increase/ Decrease of element size specific.
     * 
     * @param state
     *            Element size increase/ Element size decrease
     * @return Bitmap containing preview icon
     */
    public static Bitmap getElementSizeDelta(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.setPaintColorFilter(true);

        loadMultiElementBitmap();

        if (sBitmapMultiElement != null) {
            float scaleUp;
            float scaleDown;

            // Option 0 gives two equal, overlapping copies: the first spans 0..0.55 of the width
            // and height, the second 0.45..1, so both are 0.55 across. Any other option gives a
            // small copy at 0..0.35 and a large one at 0.25..1, which is 0.75 across.
            switch (state) {
            case 0:
                scaleUp = 0.55f;
                scaleDown = 0.45f;
                break;
            default:
                scaleUp = 0.35f;
                scaleDown = 0.25f;
                break;
            }

            RectF screenRectSmaller = new RectF(0, 0, previewBitmap.getWidth() * scaleUp, previewBitmap.getHeight() * scaleUp);

            RectF screenRectBigger = new RectF(previewBitmap.getWidth() * scaleDown, previewBitmap.getHeight() * scaleDown,
                    previewBitmap.getWidth(), previewBitmap.getHeight());

            // Both shadows are drawn before both icons, so no shadow lands on top of an icon.
            Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectSmaller);
            Util.drawShadow(canvas, sBitmapMultiElement, null, screenRectBigger);

            canvas.drawBitmap(sBitmapMultiElement, null, screenRectSmaller, Util.paint);
            canvas.drawBitmap(sBitmapMultiElement, null, screenRectBigger, Util.paint);
        }

        return previewBitmap;
    }

}
