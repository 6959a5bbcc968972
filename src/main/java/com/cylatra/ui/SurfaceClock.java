package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The Class SurfaceClock.
 */
public class SurfaceClock implements Runnable 
{

    /** The m size. */
    private float mSize;
    
    /** The m choice position. */
    private int mChoicePosition;
    
    /** The m choice style. */
    private int mChoiceStyle;
    
    /** The m choice size. */
    private float mChoiceSize;
  
    /** The clock element bitmaps. */
    private Bitmap mBitmapFrame, mBitmapBackground, mBitmapDecoration, mBitmapHandHour, mBitmapHandMinute, mBitmapHandSecond;
    
    /** The m target rect wallpaper. */
    private RectF mTargetRectWallpaper = new RectF();
    
    /** The m target background bitmap. */
    private RectF mTargetBackgroundBitmap = new RectF();

    /** The m target hand hours. */
    private RectF mTargetHandHours = new RectF();
    
    /** The m target hand minutes. */
    private RectF mTargetHandMinutes = new RectF();
    
    /** The m target hand seconds. */
    private RectF mTargetHandSeconds = new RectF();
    
    /** The m render background. */
    private RectF mRenderBackground = new RectF();
    
    /** The m render hand hours. */
    private RectF mRenderHandHours = new RectF();
    
    /** The m render hand minutes. */
    private RectF mRenderHandMinutes = new RectF();
    
    /** The m render hand seconds. */
    private RectF mRenderHandSeconds = new RectF();
 
    /** The m matrix hours. */
    private Matrix mMatrixHours = new Matrix();

    /** The m matrix minutes. */
    private Matrix mMatrixMinutes = new Matrix();
    
    /** The m matrix seconds. */
    private Matrix mMatrixSeconds = new Matrix();

    /** The last seen seconds, minutes and hours. */
    private float mSeconds = -1, mMinutes = -1, mHours = -1;

    /** The rotation pivot. */
    private float mPivotRotateX = 0, mPivotRotateY = 0;
    
    public SurfaceClock() {

    }

    /**
     * Sets the size.
     *
     * @param choice the choice
     * @return the surface clock
     */
    public SurfaceClock setSize(Float choice) {

        if(choice == null)
            return this;

        mChoiceSize = choice;

        // Each setter recalculates at once, so the setters can be called in any order. Until
        // setTargetRectBackground runs, the wallpaper rect is empty and every size comes out 0.
        calculate();

        return this;
    }

    /**
     * Sets the position.
     *
     * @param choice the choice
     * @return the surface clock
     */
    public SurfaceClock setPosition(Integer choice) {

        if(choice == null)
            return this;

        mChoicePosition = choice;

        calculate();

        return this;
    }

    /**
     * Sets the target RectF.
     *
     * @param w the wallpaper width
     * @param h the wallpaper height
     */
    public void setTargetRectBackground(float w, float h) {

        mTargetRectWallpaper.set(0, 0, w, h);

        calculate();
    }

    /**
     * Sets the clock type.
     *
     * @param choice the new clock type
     */
    public void setClockType(Integer choice) {

        if(choice == null)
            return;

        mChoiceStyle = choice;

        // Style 0 means no clock: the current bitmaps stay loaded, and run() and render() do
        // nothing.
        if (mChoiceStyle == 0)
            return;

        // keep old ones
        final Bitmap[] pool = new Bitmap[] {mBitmapFrame, mBitmapDecoration, mBitmapBackground, mBitmapHandHour, mBitmapHandMinute, mBitmapHandSecond};

        // set new ones
        Bitmap[] bitmaps = LoaderImage.getClockElements(mChoiceStyle - 1);
        // The loader array is ordered background, frame, decoration, hour, minute, second. The
        // loader is indexed by style - 1 because style 0 is reserved for no clock.
        mBitmapFrame = bitmaps[1];
        mBitmapDecoration = bitmaps[2];
        mBitmapBackground = bitmaps[0];
        mBitmapHandHour = bitmaps[3];
        mBitmapHandMinute = bitmaps[4];
        mBitmapHandSecond = bitmaps[5];

        // free old ones
        WallpaperSurfaceDefinition.serviceFree.schedule(new Runnable() {

            @Override
            public void run() {

                // Runs after WallpaperSurfaceDefinition.timeMillis so that a render already using
                // the old bitmaps can finish before they are recycled.
                for(Bitmap bm: pool) {

                    if(bm != null && !bm.isRecycled())
                        bm.recycle();
                }
            }
        }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);



        calculate();
    }

    /**
     * Sets the calculate size.
     */
    public void calculate() {

        // X Y Size
        mSize = SurfaceClockHelper.getClockSize(mChoiceSize, mTargetRectWallpaper.width());
        // The size depends only on the wallpaper width and is used for both sides, so the clock is
        // always square.
        PointF decoPosition = SurfaceClockHelper.getClockCenterPosition(mChoicePosition, mTargetRectWallpaper.width(), mTargetRectWallpaper.height(), mSize);

        mTargetBackgroundBitmap.set(decoPosition.x - mSize / 2, decoPosition.y - mSize / 2, decoPosition.x + mSize / 2, decoPosition.y + mSize / 2);

        // hands hours
        if(mBitmapHandHour != null) {
            // The hand is scaled to the clock's height with its aspect ratio kept, then centred
            // horizontally. For example, a 400 px clock and a 20x200 hand give a width of 40 and a
            // left edge of clock.left + 180.
            float widthHand = mTargetBackgroundBitmap.height() / mBitmapHandHour.getHeight() * mBitmapHandHour.getWidth();
            mTargetHandHours.set(mTargetBackgroundBitmap.left + (mTargetBackgroundBitmap.width() - widthHand) / 2, mTargetBackgroundBitmap.top, mTargetBackgroundBitmap.left + (mTargetBackgroundBitmap.width() - widthHand) / 2 + widthHand, mTargetBackgroundBitmap.bottom);
        }

        // hands minutes
        if(mBitmapHandMinute != null) { 
            float widthHand = mTargetBackgroundBitmap.height() / mBitmapHandMinute.getHeight() * mBitmapHandMinute.getWidth();
            mTargetHandMinutes.set(mTargetBackgroundBitmap.left + (mTargetBackgroundBitmap.width() - widthHand) / 2, mTargetBackgroundBitmap.top, mTargetBackgroundBitmap.left + (mTargetBackgroundBitmap.width() - widthHand) / 2 + widthHand, mTargetBackgroundBitmap.bottom);
        }

        // hands seconds
        if(mBitmapHandSecond != null) {
            float widthHand = mTargetBackgroundBitmap.height() / mBitmapHandSecond.getHeight() * mBitmapHandSecond.getWidth();
            mTargetHandSeconds.set(mTargetBackgroundBitmap.left + (mTargetBackgroundBitmap.width() - widthHand) / 2, mTargetBackgroundBitmap.top, mTargetBackgroundBitmap.left + (mTargetBackgroundBitmap.width() - widthHand) / 2 + widthHand, mTargetBackgroundBitmap.bottom);
        }

        // set render = target
        mRenderBackground.set(mTargetBackgroundBitmap);
        // The render rects are the targets unchanged; run() pivots on mRenderBackground, so this
        // copy must follow the target update.
        mRenderHandHours.set(mTargetHandHours);
        mRenderHandMinutes.set(mTargetHandMinutes);
        mRenderHandSeconds.set(mTargetHandSeconds);
    }

    @Override
    public void run() {

        if (mChoiceStyle == 0)
            return;

        // Calendar.HOUR is 0-11, so the hour hand makes one full turn every 12 hours.
        final Calendar c = Calendar.getInstance();

        float s = c.get(Calendar.SECOND);
        float m = c.get(Calendar.MINUTE);
        float h = c.get(Calendar.HOUR);

        // run() may be called many times per second; the matrices are rebuilt only when the
        // displayed time changes.
        if (!(mSeconds != s || mMinutes != m || mHours != h))
            return;

        mSeconds = s;
        mMinutes = m;
        mHours = h;

        // Every hand rotates about the centre of the clock face.
        mPivotRotateX = mRenderBackground.width() / 2 + mRenderBackground.left;
        mPivotRotateY = mRenderBackground.height() / 2 + mRenderBackground.top;

        // 6 degrees per second. The minute hand turns 0.1 degree per second of the hour, so 15:30
        // gives 93 degrees. The hour hand turns 0.5 degree per minute, so 3:30 gives 105 degrees.
        mMatrixSeconds.setRotate(s * 6, mPivotRotateX, mPivotRotateY);
        mMatrixMinutes.setRotate((m * 60 + s) * 0.1f, mPivotRotateX, mPivotRotateY);
        mMatrixHours.setRotate((h * 60 + m) * 0.5f, mPivotRotateX, mPivotRotateY);
    }

    /**
     * Draw on Canvas.
     *
     * @param canvas canvas to receive element bitmap
     */
    public void render(Canvas canvas) {

        if(canvas == null || mChoiceStyle == 0)
            return;

        if(mBitmapBackground != null && !mBitmapBackground.isRecycled())
            canvas.drawBitmap(mBitmapBackground, null, mRenderBackground, null);

        if(mBitmapFrame != null && !mBitmapFrame.isRecycled())
            canvas.drawBitmap(mBitmapFrame, null, mRenderBackground, null);

        if(mBitmapDecoration != null && !mBitmapDecoration.isRecycled())
            canvas.drawBitmap(mBitmapDecoration, null, mRenderBackground, null);

        // hands - hours
        if(mBitmapHandHour != null && !mBitmapHandHour.isRecycled()) {   

            // setMatrix replaces the canvas matrix rather than adding to it, and null resets it to
            // identity. Any transform the caller had set is lost after a hand is drawn.
            canvas.setMatrix(mMatrixHours);   
            canvas.drawBitmap(mBitmapHandHour, null, mRenderHandHours, null);
            canvas.setMatrix(null);
        }

        // hands - minutes
        if(mBitmapHandMinute != null && !mBitmapHandMinute.isRecycled()) {   

            canvas.setMatrix(mMatrixMinutes);
            canvas.drawBitmap(mBitmapHandMinute, null, mRenderHandMinutes, null);
            canvas.setMatrix(null);
        }

        // hands - seconds
        if(mBitmapHandSecond != null && !mBitmapHandSecond.isRecycled()) {   

            canvas.setMatrix(mMatrixSeconds);
            canvas.drawBitmap(mBitmapHandSecond, null, mRenderHandSeconds, null);
            canvas.setMatrix(null);
        }
    }
    
    /**
     * The clock ignores parallax and always stays at its computed position.
     */
    public SurfaceClock setParallaxState(int parallaxState) {
        return this;
    }
}
