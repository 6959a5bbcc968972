package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.cylatra.application.LoaderImage;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.choices.TAppConfig;

/**
 * Internal class for easy access of bitmap preview generation. Your name specific.
 * 
 */
public class PreviewYourname {

    private static final String SAMPLE = "Aa";

    /**
     * Your name preview generator. Pattern specific, the sample text is filled with the pattern.
     * 
     * @param state
     *            Pattern
     * @return Bitmap containing preview icon
     */
    public static Bitmap getYournamePattern(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.setPaintColor();
        Util.paint.setAntiAlias(true);
        // The text is 60% of SIZE high and uses the bold typeface.
        Util.paint.setTextSize(Util.SIZE * 0.6f);
        Util.paint.setTypeface(TornadoUtilApplication.getTypefaceReadBold());

        Bitmap pattern = LoaderImage.getBitmapYourname(state);
        if (pattern != null) {
            // The shader replaces the paint color. MIRROR tiling repeats a pattern smaller than
            // the text with mirrored copies, so tile edges meet. Without a pattern the text keeps
            // the plain paint color.
            Util.paint.setShader(new BitmapShader(pattern, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
        }

        // The text is centered on the point (48, 48). It is shifted left by half its measured
        // width, and the baseline is placed a third of the text size below the point so the glyphs
        // sit about the middle.
        canvas.drawText(SAMPLE, 48f - Util.paint.measureText(SAMPLE) / 2f, 48f + Util.paint.getTextSize() / 3f, Util.paint);
        // The paint is shared, so the shader is removed before the pattern is recycled and before
        // any other preview uses the paint.
        Util.paint.setShader(null);

        if (pattern != null) {
            pattern.recycle();
        }

        return previewBitmap;
    }

    /**
     * Your name preview generator. Color specific.
     * 
     * @param state
     *            Color
     * @return Bitmap containing preview icon
     */
    public static Bitmap getYournameColor(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.paint.setAntiAlias(true);

        // A disc is filled with the chosen color, then outlined in the default paint color so the
        // swatch has an edge whatever its color.
        Util.paint.setColor(TAppConfig.getApplicationYournameDrawParsedColor(state));
        canvas.drawCircle(48f, 48f, Util.SIZE * 0.3f, Util.paint);

        Util.setPaintColor();
        Util.paint.setStyle(Paint.Style.STROKE);
        Util.paint.setStrokeWidth(Util.SIZE * 0.03f);
        canvas.drawCircle(48f, 48f, Util.SIZE * 0.3f, Util.paint);

        return previewBitmap;
    }

    /**
     * Your name preview generator. Text size specific.
     * 
     * @param state
     *            Text size
     * @return Bitmap containing preview icon
     */
    public static Bitmap getYournameSize(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Util.resetPaint();
        // State 0 shows small text (0.3 of SIZE); any other state shows large text (0.6).
        Util.drawTextOnCanvas(new Canvas(previewBitmap), state == 0 ? Util.SIZE * 0.3f : Util.SIZE * 0.6f, SAMPLE);

        return previewBitmap;
    }

    /**
     * Your name preview generator. Position specific.
     * 
     * @param position
     *            Cell of the 3x3 grid the text is placed in
     * @return Bitmap containing preview icon
     */
    public static Bitmap getYournamePosition(final int position) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        Util.resetPaint();
        Util.setPaintColor();
        Util.paint.setAntiAlias(true);

        Util.drawPositionCircles(canvas, Util.paint, position, Util.SIZE);

        float cellSize = Util.SIZE / 3f;
        float x = Util.getXPosition(position, Util.SIZE, cellSize);
        float y = Util.getYPosition(position, Util.SIZE, cellSize, 1);

        // The text is 60% of a cell high and centered in the cell, with the same baseline shift as
        // the pattern preview.
        Util.paint.setTextSize(cellSize * 0.6f);
        Util.paint.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        canvas.drawText(SAMPLE, x + (cellSize - Util.paint.measureText(SAMPLE)) / 2f, y + cellSize / 2f + Util.paint.getTextSize() / 3f, Util.paint);

        return previewBitmap;
    }

}
