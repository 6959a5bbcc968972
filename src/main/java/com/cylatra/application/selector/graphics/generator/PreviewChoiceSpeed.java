package com.cylatra.application.selector.graphics.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Internal class for easy access of bitmap preview generation. Speed specific,
 * shared by the choices that animate.
 * 
 */
public class PreviewChoiceSpeed {

    /**
     * Speed preview generator.
     * 
     * @param state
     *            Speed option (0 draws one slow chevron, otherwise three)
     * @return Bitmap containing preview icon
     */
    public static Bitmap getSpeed(final int state) {
        Bitmap previewBitmap = Util.getNewEmptyBitmap();

        if (previewBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(previewBitmap);
        // The paint is shared by all previews, so it is reset before this preview's stroke
        // settings are applied.
        Util.resetPaint();
        Util.setPaintColor();
        Util.paint.setAntiAlias(true);
        Util.paint.setStyle(Paint.Style.STROKE);
        Util.paint.setStrokeCap(Paint.Cap.ROUND);
        Util.paint.setStrokeJoin(Paint.Join.ROUND);
        Util.paint.setStrokeWidth(Util.SIZE * 0.08f);

        int chevrons = state == 0 ? 1 : 3;
        float width = Util.SIZE * 0.2f;
        float gap = Util.SIZE * 0.08f;
        // Centers the row of chevrons. Three chevrons span 3 × 0.2 + 2 × 0.08 = 0.76 of SIZE, so
        // the first starts at 0.12 × SIZE. A single chevron starts at 0.4 × SIZE.
        float start = (Util.SIZE - (chevrons * width + (chevrons - 1) * gap)) / 2f;

        for (int i = 0; i < chevrons; i++) {
            float left = start + i * (width + gap);

            Path path = new Path();
            // Each chevron points right: it starts at 30% of the height, has its tip at 50% and
            // ends at 70%.
            path.moveTo(left, Util.SIZE * 0.3f);
            path.lineTo(left + width, Util.SIZE * 0.5f);
            path.lineTo(left, Util.SIZE * 0.7f);
            canvas.drawPath(path, Util.paint);
        }

        return previewBitmap;
    }

}
