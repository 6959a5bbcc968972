package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.ui.R;
import com.cylatra.util.TornadoUtilGeneral;

/**
 * Utility functions related to the generation of the images.
 */
public class Util {

    /**
     * Base canvas size in pixels. The text and layout maths below assumes its centre is 48, i.e.
     * 96 / 2.
     */
    static final int SIZE = 96;
    /**
     * Height of the tall variant; the width stays SIZE, so a large bitmap is 96 x 153.
     */
    static final int SIZE_LARGE = 153;

    /**
     * Every draw helper here reconfigures this one shared Paint, so each must set the style,
     * colour and filter it relies on before drawing.
     */
    static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Built lazily by the create...Dynamically helpers on first use and then kept, so the theme
     * colour is read only once.
     */
    private static Paint shadowPaint;
    private static Paint shadowPaintLight;

    /**
     * Generates a new empty Bitmap
     *
     * @return The generated Bitmap
     */
    public static Bitmap getNewEmptyBitmap() {
        return getNewEmptyBitmap(SIZE, SIZE);
    }

    /**
     * Generates a new empty,  large Bitmap
     *
     * @return The generated Bitmap
     */
    public static Bitmap getNewEmptyLargeBitmap() {

        return getNewEmptyBitmap(SIZE, SIZE_LARGE);
    }

    /**
     * Generates an empty bitmap with the passed width and height
     *
     * @param width the width of the bitmap
     * @param height the height of the bitmap
     *
     * @return The generated bitmap
     */
    public static Bitmap getNewEmptyBitmap(int width, int height) {

        // Callers must handle a null result, which is returned when the allocation runs out of
        // memory.
        try {

            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static void drawTextOnCanvas(Canvas canvas, float textSize, String text) {

        drawTextOnCanvas(canvas, textSize, text, false);
    }

    /**
     * Draws a String on a given Canvas with the given TextSize.
     *
     * @param canvas the Canvas to draw on
     * @param textSize The TextSize to draw the string
     * @param text The String to draw on the Canvas
     */
    public static void drawTextOnCanvas(Canvas canvas, float textSize, String text, boolean forceDarkText) {

        // Draw name
        paint.setStyle(Paint.Style.FILL);
        setPaintColor();
        setPaintColorFilter(forceDarkText);
        paint.setTextSize(textSize);
        paint.setTypeface(TornadoUtilApplication.getTypefaceReadBold());

        // Centres the text horizontally on x = 48 and puts the baseline half a text size below y =
        // 48. With textSize 40, the baseline is at y = 68.
        canvas.drawText(text, 48f - (paint.measureText(text) / 2f), textSize / 2f + 48f, paint);
    }

    // Draws a 3x3 grid of circles over the given size, leaving out the circle at the given position
    static void drawPositionCircles(Canvas canvas, Paint paint, int positionPos, float circleSize) {

        // With circleSize 96, each cell is 32 wide and each dot has radius 4, centred at 16, 48
        // and 80 on both axes.
        float positionRadius = circleSize / 24f;
        float cellSize = circleSize / 3f;

        for (int j = 0; j < 3; j++) {
            for (int k = 0; k < 3; k++) {
                // Position p leaves out column p % 3 and row p / 3 (j is the column, k the row).
                // Any value outside 0..8 draws all nine dots.
                if (!((positionPos == 0 && j == 0 && k == 0) ||
                        (positionPos == 1 && j == 1 && k == 0) ||
                        (positionPos == 2 && j == 2 && k == 0) ||
                        (positionPos == 3 && j == 0 && k == 1) ||
                        (positionPos == 4 && j == 1 && k == 1) ||
                        (positionPos == 5 && j == 2 && k == 1) ||
                        (positionPos == 6 && j == 0 && k == 2) ||
                        (positionPos == 7 && j == 1 && k == 2) ||
                        (positionPos == 8 && j == 2 && k == 2))) {

                    canvas.drawCircle((j + 0.5f) * cellSize, (k + 0.5f) * cellSize, positionRadius, paint);
                }
            }
        }
    }

    // Sets the color for the drawing function
    static void setPaintColor() {

        paint.setColor(ContextCarrier.get ().getResources ().getColor(R.color.colorAccent));
    }

    /**
     * SRC_ATOP with an opaque colour repaints every drawn pixel in that colour while keeping the
     * source's alpha. This lets one vector icon be drawn in either the accent or the primary
     * colour.
     */
    static void setPaintColorFilter(boolean forceDarkText) {

        if(forceDarkText) {
            paint.setColorFilter(new PorterDuffColorFilter (ContextCarrier.get().getResources().getColor( R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP));
        }
        else {
            paint.setColorFilter(new PorterDuffColorFilter (ContextCarrier.get().getResources().getColor( R.color.colorAccent), PorterDuff.Mode.SRC_ATOP));
        }
    }

    /**
     * Resets the paint for the drawing functions
     */
    static void resetPaint() {

        // Clears the text size, typeface, style and filter left on the shared paint by earlier
        // calls.
        paint.set(TornadoUtilGeneral.getEmptyPaint());
    }

    /**
     * Get the rect in which the bitmap fits proportionally, centered within the bounds
     *
     * @param bitmap the bitmap we want to get the size from
     * @param boundWidth the width of the control
     * @param boundHeight the height of the control
     *
     * @return the rect to draw the bitmap in
     */
    public static RectF getDrawingRect(Bitmap bitmap, int boundWidth, int boundHeight){

        // A zero or negative bound means no layout size is known yet, so the bitmap's own size is
        // used as is.
        if(boundHeight > 0 && boundWidth > 0) {
            // Getting image original size
            int srcWidth = bitmap.getWidth();
            int srcHeight = bitmap.getHeight();

            // Calculating the max image size
            float widthRatio = (float)boundWidth / srcWidth;
            float heightRatio = (float)boundHeight / srcHeight;
            // The smaller ratio keeps the aspect ratio and fits both bounds. A 200x100 bitmap in
            // 96x96 gives ratio 0.48, size 96x48, and rect (0, 24, 96, 72).
            float ratio = Math.min(widthRatio, heightRatio);
            float newWidth = srcWidth * ratio;
            float newHeight = srcHeight * ratio;

            // Calculating the image position in the View
            float xOffset = (boundWidth - newWidth) / 2f;
            float yOffset = (boundHeight - newHeight) / 2f;

            return new RectF(xOffset, yOffset, xOffset + newWidth, yOffset + newHeight);
        }
        else{
            // No bounds given, use the bitmap's own size
            return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Converts a drawable to bitmap with the same size
     *
     * @param drawableId the id of the drawable we want to convert to bitmap
     *
     * @return the bitmap generated from the drawable
     */
    public static Bitmap getBitmapFromDrawable(int drawableId){
        // A null drawable fails both instanceof tests and ends up returning null, like any other
        // unsupported drawable type.
        Drawable drawable = ContextCompat.getDrawable (ContextCarrier.get (), drawableId);
        try {

            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable ) {

                // Vectors have no pixels of their own, so they are rendered once at their
                // intrinsic size into a new bitmap.
                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                return bitmap;
            }
            else {

                return null;
            }
        }
        catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Draws an bitmap on the canvas proportionally
     *
     * @param canvas the canvas we want to drawn on
     * @param iconSize the size that the icon will have
     * @param drawnBitmap the bitmap to draw
     */
    static void drawNormalBitmap(Canvas canvas, int iconSize, Bitmap drawnBitmap) {

        drawNormalBitmap(canvas, iconSize, false, drawnBitmap);
    }

    static void drawNormalBitmap(Canvas canvas, int iconSize, boolean forceDarkIcon, Bitmap drawnBitmap) {
        // Reset before the null check, so the shared paint is left clean even when nothing is
        // drawn.
        resetPaint();

        if (drawnBitmap == null)
            return;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        setPaintColorFilter(forceDarkIcon); // To use the same vector drawable for two different colors

        RectF drawRect = Util.getDrawingRect(drawnBitmap, iconSize, iconSize);

        // 10% inset on every side of the fitted rect. For iconSize 96, the image is shrunk by 9.6
        // px on each edge.
        float padding = iconSize * .1f;

        canvas.drawBitmap(drawnBitmap, new Rect(0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight()), new RectF(drawRect.left + padding,
                drawRect.top + padding, drawRect.right - padding, drawRect.bottom - padding), paint);
    }

    /**
     * Draws an bitmap non-proportionally, stretch to the size of the icon
     *
     * @param canvas the canvas we want to drawn on
     * @param iconWidth the width that the icon will have
     * @param iconHeight the heigh that the icon will have
     * @param padding the margin that we want to apply to the icon
     * @param drawnBitmap the bitmap to draw
     */
    public static void drawNormalBitmap(Canvas canvas, int iconWidth, int iconHeight, float padding, Bitmap drawnBitmap) {

        drawNormalBitmap(canvas, iconWidth, iconHeight, padding, drawnBitmap, false);
    }

    /**
     * Draws an bitmap non-proportionally, stretch to the size of the icon
     *
     * @param canvas the canvas we want to drawn on
     * @param iconWidth the width that the icon will have
     * @param iconHeight the heigh that the icon will have
     * @param padding the margin that we want to apply to the icon
     * @param drawnBitmap the bitmap to draw
     */
    public static void drawNormalBitmap(Canvas canvas, int iconWidth, int iconHeight, float padding, Bitmap drawnBitmap, boolean forceDarkIcon) {
        resetPaint();

        if (drawnBitmap == null)
            return;

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        setPaintColorFilter(forceDarkIcon); // To use the same vector drawable for two different colors

        // padding is a fraction of the width, not pixels. With width 96 and 0.1, the inset is 9.6
        // px.
        float paddingPx = iconWidth * padding;

        // Integer division happens before the float conversion. For 96 x 153, startY is 57 / 2 =
        // 28, giving the rect (9.6, 37.6, 86.4, 115.4).
        float startY = (iconHeight - iconWidth) / 2;
        float endY = iconHeight - paddingPx - startY;

        canvas.drawBitmap(drawnBitmap, new Rect(0, 0, drawnBitmap.getWidth(), drawnBitmap.getHeight()), new RectF(paddingPx, paddingPx + startY, iconWidth - paddingPx, endY), paint);
    }

    /**
     * Draws a tinted copy of the bitmap, shifted down and right, as its shadow
     *
     * @param canvas the canvas we want to drawn on
     * @param bitmap the bitmap to draw
     * @param src the size of the bitmap
     * @param draw the size to display the bitmap
     */
    public static void drawShadow(Canvas canvas, Bitmap bitmap, Rect src, RectF draw) {

        createShadowPaintDynamically();
        // The offset is 4% of the width, truncated to whole pixels. A width of 96 gives 3 px.
        int shadowOffset = (int) (draw.width() * .04f);
        canvas.drawBitmap(bitmap, src, new RectF(draw.left + shadowOffset, draw.top + shadowOffset, draw.right + shadowOffset, draw.bottom + shadowOffset), shadowPaint);
    }

    /**
     * Draws a light tinted, enlarged copy of the bitmap as its shadow
     *
     * @param canvas the canvas we want to drawn on
     * @param bitmap the bitmap to draw
     * @param src the size of the bitmap
     * @param draw the size to display the bitmap
     */
    public static void drawShadowLight(Canvas canvas, Bitmap bitmap, Rect src, RectF draw) {

        createShadowPaintLightDynamically();

        int shadowOffset = (int) (draw.width() * .04f);
        // The rect grows by the offset on all four sides instead of shifting, so the light copy
        // shows around the icon as a halo.
        canvas.drawBitmap(bitmap, src, new RectF(draw.left - shadowOffset, draw.top - shadowOffset, draw.right + shadowOffset, draw.bottom + shadowOffset), shadowPaintLight);
    }

    /**
     * Draws a tinted copy of the bitmap, shifted down and right, as its shadow
     *
     * @param canvas the canvas we want to drawn on
     * @param bitmap the bitmap to draw
     * @param width the width that the icon will have
     * @param height the heigh that the icon will have
     */
    public static void drawShadow(Canvas canvas, Bitmap bitmap, float width, float height) {

        createShadowPaintDynamically();

        int shadowOffset = (int) (width * .04f);
        // A null source rect draws the whole bitmap.
        canvas.drawBitmap(bitmap, null, new RectF(shadowOffset, shadowOffset, width + shadowOffset, height + shadowOffset), shadowPaint);
    }

    private static void createShadowPaintDynamically() {

        if (shadowPaint == null) {
            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            int accent = ContextCarrier.get().getResources().getColor(R.color.colorAccent);
            // Alpha 150 of 255 makes the tinted copy about 59% opaque wherever the bitmap has
            // content.
            shadowPaint.setColorFilter(new PorterDuffColorFilter (Color.argb (150, Color.red (accent), Color.green(accent), Color.blue(accent)), PorterDuff.Mode.SRC_ATOP));
        }
    }

    private static void createShadowPaintLightDynamically() {

        if (shadowPaintLight == null) {
            shadowPaintLight = new Paint();
            shadowPaintLight.setAntiAlias(true);
            int primary = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
            shadowPaintLight.setColorFilter(new PorterDuffColorFilter (Color.argb (150, Color.red (primary), Color.green(primary), Color.blue(primary)), PorterDuff.Mode.SRC_ATOP));
        }
    }

    // Returns the size of the margin, depending on the size that we want to generate
    // size: Indicates the size of the icon. Only size 0 gets a margin
    static float getMarginForSize(int size) {

        if (size == 0) {
            // 15% of SIZE gives 14.4 px. Every other size gets no margin.
            return 0.15f * SIZE;
        } else {
            return 0;
        }
    }

    // Returns the x-coordinates of the icon on the canvas, depending on its position in the table
    static float getXPosition(int position, float totalWidth, float iconWidth) {

        // Positions are a row-major 3x3 grid, and the column is position % 3. Unknown positions
        // are centred.
        switch (position) {
            case 0:
            case 3:
            case 6:
                return 0f;
            case 1:
            case 4:
            case 7:
                return (totalWidth - iconWidth) / 2f;
            case 2:
            case 5:
            case 8:
                return totalWidth - iconWidth;
            default:
                return (totalWidth - iconWidth) / 2f;
        }
    }

    // Returns the y-coordinates of the icon on the canvas, depending on its position in the table
    static float getYPosition(int position, float totalHeight, float iconHeight, int size) {

        switch (position) {
            case 0:
            case 1:
            case 2:
                // The row is position / 3. size scales the vertical span: with size 1, height 153
                // and icon height 96, the rows land at 0, 28.5 and 57. With size 0, the icon
                // centre is used as the anchor instead.
                return iconHeight / 2f - size * (iconHeight / 2f);
            case 3:
            case 4:
            case 5:
                return (totalHeight - iconHeight * size) / 2f;
            case 6:
            case 7:
            case 8:
                return totalHeight - iconHeight / 2f - size * (iconHeight / 2f);
            default:
                return (totalHeight - iconHeight * size) / 2f;
        }
    }
}
