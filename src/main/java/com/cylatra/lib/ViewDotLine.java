/*
 * View that draws a dashed vertical line through its horizontal center, from top to bottom, in the
 * primary color at partial alpha. Every constructor calls init to build the paint and path once;
 * onSizeChanged rebuilds the backing bitmap and the path for the new size, and onDraw draws them
 * only while a bitmap exists, so a zero-sized view draws nothing.
 */
package com.cylatra.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.cylatra.application.ContextCarrier;
import com.cylatra.ui.R;

public class ViewDotLine extends View {

    private Path mPath;
    private Paint mPaint;
    private Bitmap mBitmap;
    private Paint mBitmapPaint;
    /**
     * Field initializers run before each constructor body, so init always finds this color set and
     * then replaces its alpha.
     */
    private int mLineColor = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);

    @SuppressWarnings("UnneededCallToSuperConstructor")
    public ViewDotLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressWarnings("UnneededCallToSuperConstructor")
    public ViewDotLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("UnneededCallToSuperConstructor")
    public ViewDotLine(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnneededCallToSuperConstructor")
    public ViewDotLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // Keeps the red, green and blue of the primary color and sets alpha to 100 of 255.
        mLineColor = Color.argb(100, Color.red(mLineColor), Color.green(mLineColor), Color.blue(mLineColor));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(mLineColor);
        mPaint.setStyle(Paint.Style.STROKE);

        // Dash pattern: the first entry is the drawn length and the second the gap, both in pixels
        // from dimension resources.
        float[] intervals = {ContextCarrier.get().getResources().getDimension(R.dimen.divider_dash2),
                ContextCarrier.get().getResources().getDimension(R.dimen.divider_dash1)};

        mPaint.setPathEffect(new DashPathEffect(intervals, 0));
        mPaint.setStrokeWidth(ContextCarrier.get().getResources().getDimension(R.dimen.divider_size));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        //update bitmap
        if ((w > 0) && (h > 0)) {
            Bitmap b = mBitmap;
            // The new bitmap is made before the old one is recycled, so mBitmap never refers to a
            // recycled bitmap.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            if (b !=null && !b.isRecycled())
                b.recycle();
        }else{
            mBitmap = null;
        }

        //move path to center of view
        if (mBitmap != null) {
            mPath.reset();
            // Integer halving: a width of 101 puts the line at x 50.
            mPath.moveTo(w / 2, 0);
            mPath.lineTo(w / 2, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }
    }
}
