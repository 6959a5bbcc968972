/*
 * Holds a background bitmap and the rectangle it is drawn into. It can widen and shift that
 * rectangle by sensor input for a parallax effect, and it fires a callback at a timed interval.
 * setBackground swaps the bitmap, recycles the previous one after a delay on a shared scheduler,
 * and derives the parallax margins from the display size. run turns the margins and sensor offsets
 * into the render rectangle and checks the shuffle timer. render only draws into whatever run last
 * computed, so run must come first for current offsets to show.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.concurrent.TimeUnit;

public class SurfaceBackground implements Runnable {

    protected int mWidth, mHeight;
    private int mParallaxState;
 
    private Bitmap mBackground;
    
    /**
     * mRenderBackground is rebuilt on every run and is the only rectangle the render methods draw
     * into.
     */
    private RectF mDisplayRect = new RectF(), mRenderBackground = new RectF(), mElementDrawingRect = new RectF();

    private int mChoiceShuffle;
    /**
     * A value of -1 marks the timer as unset. setShuffle stamps it only then, so changing the
     * interval later does not restart the count.
     */
    private long mShuffle, mLastChange = -1;
    private Runnable mRunnShuffle;
    private float mDX, mDY;

    /**
     * Extra pixels added on each side when parallax is on. They stay 0 until setBackground runs.
     */
    private float mScaleX, mScaleY;

    public SurfaceBackground() {
    }
    
    /**
     * set screen Width
     * @param w
     * @return self
     */
    public SurfaceBackground setWidth(int w) {
        mWidth = w;
        return this;
    }
    
    /**
     * set screen Height
     * @param h
     * @return self
     */
    public SurfaceBackground setHeight(int h) {
        mHeight = h;
        return this;
    }
    
    public void setDimensions(int w, int h) {
        setWidth(w)
        .setHeight(h);
    }
    
    /**
     * set shuffle transition time
     * @param choice
     * @param runnShuffle 
     */
    public void setShuffle(Integer choice, Runnable runnShuffle) {
        
        if(choice == null) return;
        
        mRunnShuffle = runnShuffle;
        
        mChoiceShuffle = choice;
        
        if(mLastChange == -1) 
            mLastChange = System.currentTimeMillis();
        
        mShuffle = SurfaceBackgroundHelper.getBackgroundShuffle(choice);
    }

    /**
     * set a static or parallax
     * @param parallaxState 0 output a default Background Rectangle, other return a parallaxFactor Rectangle
     * @return self
     */
    public SurfaceBackground setParallaxState(int parallaxState) {
        mParallaxState = parallaxState;
        return this;
    }
    
    public SurfaceBackground updateSensorData(float x, float y) {
        // The scales in effect at call time are used, so sensor offsets stay 0 until setBackground
        // has set the scales.
        mDX = x * mScaleX; 
        mDY = y * mScaleY;
        return this;
    }

    public RectF getDisplayRect() {
        return mDisplayRect;
    }
    
    public RectF getElementDrawingRect() {
        return mElementDrawingRect;
    }
    
    public void setBackground(final Bitmap bitmap, final int factorPercentage, RectF drawingArea, RectF elementArea) {
        
        // The previous bitmap is kept here so it is recycled after the delay rather than at once.
        final Bitmap pool = mBackground;
        
        mBackground = ((bitmap != null) && !bitmap.isRecycled()) ? bitmap : null;
        
        WallpaperSurfaceDefinition.serviceFree.schedule(new Runnable() {

            @Override
            public void run() {
                // Nothing is recycled when the same bitmap is set again.
                if(pool != null && !pool.isRecycled() && (pool != bitmap))
                    pool.recycle();
            }
        }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);
        
        mDisplayRect.set(drawingArea);
        mElementDrawingRect.set(elementArea);
        
        // Dividing by 1000 means 50 on a 1080-wide display gives 54 pixels of margin per side.
        float multi = factorPercentage / 1000f;
        
        mScaleX = mDisplayRect.width() * multi;
        mScaleY = mDisplayRect.height() * multi;
    }
    
    public Bitmap getBackground() {
        return mBackground;
    }
    
    @Override
    public void run() {
        
        // With a display from 0 to 1080, a margin of 54 and mDX 10, the left edge is -44 and the
        // right edge is 1144. The enlarged image slides with the sensor.
        if(mParallaxState != 0) 
            mRenderBackground.set(mDisplayRect.left - mScaleX + mDX, mDisplayRect.top - mScaleY + mDY, mDisplayRect.right + mScaleX + mDX, mDisplayRect.bottom + mScaleY + mDY);
        else 
            mRenderBackground.set(mDisplayRect);

        if(mChoiceShuffle != 0) {
            
            // The callback fires once more than mShuffle milliseconds have passed since the last
            // change, and then the timer restarts.
            if(System.currentTimeMillis() - mLastChange - mShuffle > 0) {

                mLastChange = System.currentTimeMillis();
                
                if(mRunnShuffle != null) 
                    mRunnShuffle.run();
            }
        }
    }
    
    /**
     * @param canvas canvas to receive element bitmap
     */
    public void render(Canvas canvas) {
        
        if((mBackground == null) || mBackground.isRecycled())
            return;

        if(mBackground != null && !mBackground.isRecycled()) {

            try {
                // A null source rectangle scales the whole bitmap into the render rectangle.
                // Drawing errors are swallowed, so a failed frame just skips the background.
                canvas.drawBitmap(mBackground, null, mRenderBackground, null);
            }
            catch(Exception e) { }
        }
    }
    
    /**
     * A caller-supplied bitmap uses the same render rectangle and parallax offset as the stored
     * background.
     */
    public void render(Canvas canvas, Bitmap bitmap) {

        if(bitmap == null || bitmap.isRecycled())
            return;
        
        try { canvas.drawBitmap(bitmap, null, mRenderBackground, null); }
        catch(RuntimeException e) {}
    }

}
