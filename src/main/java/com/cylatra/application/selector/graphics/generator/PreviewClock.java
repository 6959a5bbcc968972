package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;
import com.cylatra.ui.R;

/**
 * Internal class for easy access of bitmap preview generation. Clock specific.
 * 
 */
public class PreviewClock {

    /**
     * Clock preview generator.
     * 
     * @param state
     *            Clock option (0 draws the disabled icon, otherwise the clock state-1)
     * @return Bitmap containing preview icon
     */
    public static Bitmap getClockStyle(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);

        // State 0 is the disabled choice, so clock indexes start at state 1.
        if (state == 0) {
            Util.drawNormalBitmap(canvas, Util.SIZE, Util.getBitmapFromDrawable(R.drawable.icx_disablechoice));
        } else {
            // The clock fills the square with a 10% margin on each side.
            drawClock(canvas, state - 1, new RectF(Util.SIZE * 0.1f, Util.SIZE * 0.1f, Util.SIZE * 0.9f, Util.SIZE * 0.9f));
        }

        return previewBitmap;
    }

    /**
     * Clock preview generator. Clock size specific.
     * 
     * @param state
     *            Clock size
     * @return Bitmap containing preview icon
     */
    public static Bitmap getClockSize(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        // The clock is drawn in the square inset by this margin on every side. Size previews
        // always use clock 0.
        float margin = Util.getMarginForSize(state);

        drawClock(new Canvas(previewBitmap), 0, new RectF(margin, margin, Util.SIZE - margin, Util.SIZE - margin));

        return previewBitmap;
    }

    /**
     * Clock preview generator. Clock position specific.
     * 
     * @param position
     *            Cell of the 3x3 grid the clock is placed in
     * @return Bitmap containing preview icon
     */
    public static Bitmap getClockPosition(final int position) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.setPaintColor();
        Util.paint.setAntiAlias(true);

        Util.drawPositionCircles(canvas, Util.paint, position, Util.SIZE);

        // The clock is a circle of radius 0.4 of a grid cell, centered in the chosen cell.
        float clockSize = Util.SIZE / 3f;
        float x = Util.getXPosition(position, Util.SIZE, clockSize);
        float y = Util.getYPosition(position, Util.SIZE, clockSize, 1);
        canvas.drawCircle(x + clockSize / 2f, y + clockSize / 2f, clockSize * 0.4f, Util.paint);

        return previewBitmap;
    }

    // draws the clock parts at ten past ten
    private static void drawClock(Canvas canvas, int clock, RectF rect) {
        // The first three parts are stretched over the whole rect. The others are hands: the part
        // at index i is turned by angles[i - 3] around the center. Null parts are skipped, and
        // every drawn part is recycled.
        Bitmap[] parts = LoaderImage.getClockElements(clock);

        Util.resetPaint();
        Util.paint.setAntiAlias(true);
        Util.paint.setFilterBitmap(true);

        float[] angles = {-60f, 60f, 0f};

        for (int i = 0; i < parts.length; i++) {
            Bitmap part = parts[i];
            if (part == null) {
                continue;
            }

            if (i < 3) {
                canvas.drawBitmap(part, null, rect, Util.paint);
            } else {
                // Keeps the hand's aspect ratio at the rect's height. For example, a 20 × 200 part
                // in a 100-high rect is drawn 10 wide.
                float handWidth = rect.height() / part.getHeight() * part.getWidth();
                RectF handRect = new RectF(rect.centerX() - handWidth / 2f, rect.top, rect.centerX() + handWidth / 2f, rect.bottom);

                // save and restore limit the rotation to this hand.
                canvas.save();
                canvas.rotate(angles[i - 3], rect.centerX(), rect.centerY());
                canvas.drawBitmap(part, null, handRect, Util.paint);
                canvas.restore();
            }

            // The parts are not used again, so each is recycled as soon as it is drawn.
            part.recycle();
        }
    }

}
