/*
 * Wraps one Decoration sprite cut from a sprite sheet, sizes it relative to the display rectangle
 * and moves it inside the drawing rectangle. The constructor splits the sheet into frames and
 * states from configuration. If either count is zero or no sheet is loaded, mDecoration stays null
 * and every method returns early. updateTargetBackground supplies the rectangles and recomputes
 * the size, run advances the sprite, and render draws it. setStyle changes the sprite state and
 * reapplies the location, which depends on both choices.
 */
package com.cylatra.ui;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.cylatra.application.LoaderImage;
import com.cylatra.choices.TAppConfig;
import com.cylatra.element.Decoration;

public class SurfaceDecoration implements Runnable {

    private Decoration mDecoration;
    private int mNumber;

    private float mSize;
    
    /**
     * Pixel size handed to the sprite, recomputed whenever the rectangles or the style change.
     */
    protected int mRenderWidth;
    
    protected RectF mRectDisplay = new RectF(), mRectDraw = new RectF();
    private int mChoiceBackground, mChoiceStyle;
    /**
     * mSpeed is still 0 when the constructor passes it to the sprite, so nothing moves until
     * setSpeed is called.
     */
    private float mSpeed, mChoiceSpeed;
    
    /**
     * Instantiates a new surface decoration.
     */
    public SurfaceDecoration()
    {  
        // Leaving early keeps mDecoration null and also avoids dividing by a zero count below.
        if( TAppConfig.getApplicationDecorationFrames() == 0 || TAppConfig.getApplicationDecorationStates() == 0) {
            return;
        }

        if(LoaderImage.getBitmapDecoration() == null)
            return;

        // A configured scale of 25 becomes 0.25 of the display's shorter side.
        mSize = TAppConfig.getApplicationDecorationScale() * 0.01f;
        
        // Each cell is the sheet width divided by the frame count and the sheet height divided by
        // the state count. For example, an 800x400 sheet with 8 frames and 4 states gives 100x100
        // cells.
        Decoration.Dimensions dimensions = new Decoration.Dimensions( LoaderImage.getBitmapDecoration().getWidth()  / TAppConfig.getApplicationDecorationFrames(), 
                                                           LoaderImage.getBitmapDecoration().getHeight() / TAppConfig.getApplicationDecorationStates(),
                                                           TAppConfig.getApplicationDecorationFrames(), 
                                                           TAppConfig.getApplicationDecorationStates() );
        
        mDecoration = new Decoration(dimensions);
        mDecoration.setSpeedScale(mSpeed);
        // At this point the rectangles are empty and the width is 0, so the real size comes from
        // the first updateTargetBackground.
        mDecoration.updateSize(mRenderWidth, mRectDisplay, mRectDraw);
        updateRenderWidth();
    }
    
    /**
     * Sets the background status.
     *
     * @param choice Set the status
     */
    public synchronized void setBackgroundStyle(Integer choice) {
        
        if(choice == null)
            return;
        
        // The choice is stored before the null check, so it is still remembered when no sprite
        // exists.
        mChoiceBackground = choice;
        
        if(mDecoration == null) return;
        
        PointF decorationPosition = SurfaceDecorationHelper.getDecorationLocation(mChoiceBackground, mChoiceStyle);
        mDecoration.setFixedLocation(decorationPosition.x, decorationPosition.y);
    }

    /**
     * Sets the speed.
     *
     * @param choice the new speed
     */
    public SurfaceDecoration setSpeed(Float choice) {

        if(mDecoration == null || choice == null)
            return this;

        mChoiceSpeed = choice;
        
        // The helper maps the choice onto a range and scales it by the configured speed
        // percentage.
        mSpeed = SurfaceDecorationHelper.getDecorationSpeed(mChoiceSpeed);
        mDecoration.setSpeedScale(mSpeed);
        
        
        return this;
    }

    /**
     * Update target RectF.
     *
     * @param rect the rect
     */
    public void updateTargetBackground(RectF rect, RectF rectDraw) {

        if(mDecoration == null) return;

        mRectDisplay.set(rect);
        mRectDraw.set(rectDraw);

        updateRenderWidth();
    }
    
    /**
     * Update render width.
     */
    private void updateRenderWidth() {
        
        if(mDecoration == null) return;
        
        // A 1080x1920 display with mSize 0.25 gives a width of 270 pixels.
        mRenderWidth = (int) (Math.min(mRectDisplay.width(), mRectDisplay.height()) * mSize);
        
        mDecoration.updateSize(mRenderWidth, mRectDisplay, mRectDraw);
    }
    
    @Override
    public void run() {
        
        if(mDecoration == null) return;
        
        mDecoration.move(mRectDraw);
    }

    /**
     * Draw on Canvas.
     *
     * @param canvas canvas to receive element bitmap
     */
    public void render(Canvas canvas) {

        if(mDecoration == null) return;
        
        mDecoration.render(canvas);
    }
    
    /**
     * Sets the decoration style.
     *
     * @param choice the new style
     */
    protected synchronized void setStyle(Integer choice) {

        if(choice == null)
            return;

        mChoiceStyle = choice;

        if(mDecoration == null) return;

        mDecoration.setCurrentState(mChoiceStyle);
        
        // The fixed location depends on the style as well as the background, so it is looked up
        // again. Both methods lock the same object, and the nested call re-enters that lock.
        setBackgroundStyle(mChoiceBackground);
        updateRenderWidth();
    }
}
