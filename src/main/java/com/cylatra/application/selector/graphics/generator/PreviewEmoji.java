/*
 * Builds preview icons for emoji settings on blank bitmaps from Util.getNewEmptyBitmap, returning
 * null when none can be had. The count and size generators stamp one cached emoji icon through the
 * shared Util.paint with its colour filter on and no shadow. loadEmojiIcon renders that icon once.
 * The animation generator does not use the icon; it draws line or dot diagrams with the filter
 * off.
 */
package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.ui.R;

/**
 * Internal class for easy access of bitmap preview generation. Emoji specific.
 * 
 */
public class PreviewEmoji extends PreviewChoiceSpeed {

    /**
     * Cached emoji icon; it stays null until a render succeeds, so loadEmojiIcon tries again after
     * a failed allocation.
     */
    private static Bitmap sBitmapEmojiIcon;

    /**
     * Utility Method. Loads default EMOJI Icon.
     */
    private static void loadEmojiIcon() {
        if (sBitmapEmojiIcon == null) {
            Bitmap bitmap = Util.getNewEmptyBitmap();

            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                Util.drawNormalBitmap(canvas, Util.SIZE, Util.getBitmapFromDrawable(R.drawable.ic_emoji));

                sBitmapEmojiIcon = bitmap;
            }
        }
    }

    /**
     * Emoji preview generator. Number of Emojis specific.
     * 
     * @param state
     *            Emoji count option (0 draws one emoji, otherwise three)
     * @return Bitmap containing preview icon
     */
    public static Bitmap getEmojiNumbers(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        // Returns null rather than a blank preview when allocation fails.
        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.setPaintColorFilter(true);

        loadEmojiIcon();

        if (sBitmapEmojiIcon != null) {
            Util.setPaintColorFilter(true);

            // Option 0 draws one copy at 24..72 on both axes. Every other value draws three
            // half-size copies in a triangle: one top copy spanning 24..72 across, and bottom
            // copies spanning 0..48 and 48..96.
            switch (state) {
            case 0:
                RectF emojiRectSingle = new RectF(24, 24, 72, 72);

                canvas.drawBitmap(sBitmapEmojiIcon, null, emojiRectSingle, Util.paint);
                break;
            case 1:
            default:
                RectF emojiRectMultiTwo = new RectF(24, 0, 72, 48);

                canvas.drawBitmap(sBitmapEmojiIcon, null, emojiRectMultiTwo, Util.paint);

                emojiRectMultiTwo = new RectF(0, 48, 48, 96);

                canvas.drawBitmap(sBitmapEmojiIcon, null, emojiRectMultiTwo, Util.paint);

                emojiRectMultiTwo = new RectF(48, 48, 96, 96);

                canvas.drawBitmap(sBitmapEmojiIcon, null, emojiRectMultiTwo, Util.paint);
                break;
            }
        }

        return previewBitmap;
    }

    /**
     * Emoji preview generator. Emoji size specific.
     * 
     * @param state
     *            Emoji size
     * @return Bitmap containing preview icon
     */
    public static Bitmap getEmojiSize(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();

        loadEmojiIcon();

        if (sBitmapEmojiIcon != null) {
            Util.setPaintColorFilter(true);

            // A larger margin insets the icon further on every side, so the icon shrinks as the
            // margin grows.
            float margin = Util.getMarginForSize(state);

            RectF emojiRect = new RectF(margin, margin, previewBitmap.getWidth() - margin, previewBitmap.getHeight() - margin);

            canvas.drawBitmap(sBitmapEmojiIcon, null, emojiRect, Util.paint);
        }

        return previewBitmap;
    }

    /**
     * Emoji preview generator. Emoji animation specific.
     * 
     * @param state
     *            Animation graph
     * @return Bitmap containing preview icon
     */
    public static Bitmap getEmojiAnimation(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        // These previews are plain strokes, so the shared paint has its filter off and a stroke
        // width of 4 set before any shape is drawn.
        Util.setPaintColorFilter(false);

        Util.paint.setStrokeWidth(4.0f);

        // Coordinates are fractions of Util.SIZE, so the diagrams scale with it. Options 0, 1 and
        // 2 each draw three joined segments, each starting where the previous one ends. Option 0
        // runs from (0.5, 0.1) to (0.9, 0.4) to (0.4, 0.9) to (0.1, 0.6) times SIZE, and any
        // unknown value draws the same. Option 3 draws two horizontal lines at 0.3 and 0.7 of the
        // height. Option 4 draws three dots of radius SIZE/12.
        switch (state) {
        case 0:
        default:
            canvas.drawLine(Util.SIZE / 2, Util.SIZE / 10f, Util.SIZE * 0.9f, Util.SIZE * 0.4f, Util.paint);
            canvas.drawLine(Util.SIZE * 0.9f, Util.SIZE * 0.4f, Util.SIZE * 0.4f, Util.SIZE * 0.9f, Util.paint);
            canvas.drawLine(Util.SIZE * 0.4f, Util.SIZE * 0.9f, Util.SIZE / 10f, Util.SIZE * 0.6f, Util.paint);
            break;
        case 1:
            canvas.drawLine(Util.SIZE * 0.3f, Util.SIZE / 10f, Util.SIZE * 0.7f, Util.SIZE * 0.4f, Util.paint);
            canvas.drawLine(Util.SIZE * 0.7f, Util.SIZE * 0.4f, Util.SIZE * 0.3f, Util.SIZE * 0.7f, Util.paint);
            canvas.drawLine(Util.SIZE * 0.3f, Util.SIZE * 0.7f, Util.SIZE * 0.6f, Util.SIZE * 0.9f, Util.paint);
            break;
        case 2:
            canvas.drawLine(Util.SIZE * 0.15f, Util.SIZE * 0.25f, Util.SIZE * 0.85f, Util.SIZE * 0.9f,
                    Util.paint);
            canvas.drawLine(Util.SIZE * 0.85f, Util.SIZE * 0.9f, Util.SIZE * 0.2f, Util.SIZE * 0.8f, Util.paint);
            canvas.drawLine(Util.SIZE * 0.2f, Util.SIZE * 0.8f, Util.SIZE * 0.95f, Util.SIZE * 0.1f,
                    Util.paint);
            break;
        case 3:
            canvas.drawLine(Util.SIZE * 0.2f, Util.SIZE * 0.3f, Util.SIZE * 0.8f, Util.SIZE * 0.3f, Util.paint);
            canvas.drawLine(Util.SIZE * 0.2f, Util.SIZE * 0.7f, Util.SIZE * 0.8f, Util.SIZE * 0.7f, Util.paint);
            break;
        case 4:
            canvas.drawCircle(Util.SIZE / 2, Util.SIZE * 0.15f, Util.SIZE / 12, Util.paint);
            canvas.drawCircle(Util.SIZE * 0.15f, Util.SIZE * 0.85f, Util.SIZE / 12, Util.paint);
            canvas.drawCircle(Util.SIZE * 0.9f, Util.SIZE * 0.75f, Util.SIZE / 12, Util.paint);
            break;
        }
        return previewBitmap;
    }

}
