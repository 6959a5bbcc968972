/*
 * Manages a list of animated elements drawn over a background, held in the inherited `mElements`.
 * Raw user choices for number, speed, size and size spread go through `SurfaceElementsHelper`, and
 * the scaled results are pushed into every element. Sensor input becomes parallax offsets that
 * each element receives through `updateSize`. `run()` moves every element inside `mRectDraw`.
 * Drawing is split between `renderFirst` and `renderSecond`, so the list can be painted in two
 * halves with other content in between. `setNumbers` rebuilds the whole list, and it builds
 * nothing until the inherited `mChoiceStyles` is non-empty.
 */
package com.cylatra.ui;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.choices.TAppConfig;
import com.cylatra.element.Element;
import com.cylatra.element.ElementFactory;

public class SurfaceElements extends SurfaceSpriteComponent implements Runnable {

    private int mParallaxState;

    /**
     * The `mChoice*` fields keep the raw choices as given; `mSize` and `mSpeed` hold the helper's
     * scaled values that the elements actually use.
     */
    private float mSize, mSpeed, mChoiceNumber, mChoiceSpeed, mChoiceSize, mChoiceSizeDelta;

    private float mSensorX, mSensorY;
    private int mNumber;


    protected RectF mRectDisplay = new RectF();
    protected RectF mRectDraw  = new RectF();

    /**
     * Starts at 25 until `setSizeDelta` runs, and is handed to every element, both new and
     * existing.
     */
    private int mDeltaSize = 25;
    protected int mRenderWidth;

    /**
     * The "First" pair gets 70% of the sensor offset and the "Second" pair 30%; in this file only
     * the Second pair is passed to elements.
     */
    protected float mDXFirst;
    protected float mDXSecond;
    protected float mDYFirst;
    protected float mDYSecond;

    @Override
    protected int getStates() {
        return TAppConfig.getApplicationElementStates();
    }

    @Override
    protected void setStyle(Integer animation) {
        super.setStyle(animation);
        if(mChoiceStyles.size() != 0){
            //Setto tutte le animazioni
            if(mElements.size() == 0) {
                setNumbers(mChoiceNumber);
            }
        }
    }

    /**
     * A null choice is ignored; any other value discards all current elements and builds a new
     * list of the new size.
     */
    public SurfaceElements setNumbers(Float choiceNumber){
        if(choiceNumber == null)
            return this;

        mChoiceNumber = choiceNumber;
        mNumber       = SurfaceElementsHelper.getElementNumber(choiceNumber);

        generateElements();

        return this;
    }

    /**
     * Existing elements are rescaled here; elements created later read `mSpeed` in
     * `getNewElement`.
     */
    public SurfaceElements setSpeed(Float choiceSpeed){
        if(choiceSpeed != null){
            mChoiceSpeed = choiceSpeed;
            mSpeed       = SurfaceElementsHelper.getElementSpeed(choiceSpeed);
            for(Element e : mElements)
                e.setSpeedScale(mSpeed);
        }

        return this;
    }

    public SurfaceElements setSize(Float choiceSize) {
        if(choiceSize == null)
            return this;

        mChoiceSize     = choiceSize;
        mSize           = SurfaceElementsHelper.getElementSize(choiceSize);

        updateRenderWidth();

        return this;
    }


    public SurfaceElements setSizeDelta(Float choiceSizeDelta) {
        if(choiceSizeDelta == null)
            return this;

        mChoiceSizeDelta = choiceSizeDelta;
        mDeltaSize       = SurfaceElementsHelper.getElementSizeDelta(choiceSizeDelta);

        updateRenderWidth();

        return this;
    }



    /**
     * The list is cleared first, so with no styles it ends up empty rather than keeping old
     * elements.
     */
    protected void generateElements() {
        mElements.clear();
        if(mChoiceStyles.size() == 0)
            return;
        for(int i = 0; i < mNumber; i++){
            mElements.add(getNewElement());
        }
    }

    /**
     * The size delta is set before `updateSize`, so the first sizing already uses the current
     * spread; the location is randomized inside `mRectDraw`.
     */
    public Element getNewElement(){
        Element e = ElementFactory.getElementFor();
        e.setCurrentState(getNextStyle());
        e.setSpeedScale(mSpeed);
        e.randomizeLocation(mRectDraw);
        // Only parallax state 2 gives elements the raw sensor values; every other state turns
        // element-level parallax off.
        if(mParallaxState == 2){
            e.setParallaxScale(true, mSensorX, mSensorY);
        } else {
            e.setParallaxScale(false, 0, 0);
        }
        e.setSizeDelta(mDeltaSize);
        e.updateSize(mRenderWidth, mRectDisplay, mDXSecond, mDYSecond, mRectDraw);

        return e;
    }

    public SurfaceElements setParallax(int parallaxState) {
        mParallaxState = parallaxState;
        // State 0 zeroes all offsets, so the `updateSize` loop below puts the elements back
        // without any shift.
        if(mParallaxState == 0){
            mDXFirst = 0;
            mDYFirst = 0;
            mDXSecond= 0;
            mDYSecond= 0;
        }
        for(Element e : mElements){
            e.updateSize(
                    mRenderWidth, mRectDisplay,
                    mDXSecond, mDYSecond,
                    mRectDraw);
        }
        return this;
    }

    public SurfaceElements updateSensorData(float sensorX, float sensorY) {
        // Example: sensorX 2 on a display 1000 wide gives x = 200, so `mDXFirst` = 140 and
        // `mDXSecond` = 60; the raw sensor values are stored afterwards for new elements.
        float x = sensorX / 10 * mRectDisplay.width();
        float y = sensorY / 10 * mRectDisplay.height();
        if(mParallaxState != 0){
            mDXFirst = x * 0.70f;
            mDYFirst = y * 0.70f;
            mDXSecond= x * 0.30f;
            mDYSecond= y * 0.30f;
        } else {
            mDXFirst = 0;
            mDYFirst = 0;
            mDXSecond= 0;
            mDYSecond= 0;
        }
        mSensorX = sensorX;
        mSensorY = sensorY;
        for(Element e : mElements){
            if(mParallaxState == 2){
                e.setParallaxScale(true, mSensorX, mSensorY);
            } else {
                e.setParallaxScale(false, 0, 0);
            }
            e.updateSize(
                    mRenderWidth, mRectDisplay,
                    mDXSecond, mDYSecond,
                    mRectDraw);
        }
        return this;
    }

    public void updateTargetBackground(RectF newRect, RectF drawable){
        mRectDisplay.set(newRect);
        mRectDraw.set(drawable);
        updateRenderWidth();
    }


    private void updateRenderWidth(){
        // The size is a fraction of the shorter display side: for 1080x1920 with `mSize` 0.1,
        // `mRenderWidth` = 108.
        mRenderWidth = (int)((Math.min(mRectDisplay.width(), mRectDisplay.height())) * mSize);

        for(Element e : mElements){
            e.setSizeDelta(mDeltaSize);
            e.updateSize(
                    mRenderWidth,
                    mRectDisplay, mDXSecond, mDYSecond, mRectDraw);
        }
    }


    public void renderFirst(Canvas canvas) {
        if(mElements.size() == 0)
            return;
        try{
            // Draws indices 0 through size/2 inclusive; with 5 elements that is 0, 1 and 2.
            for (int i = 0; i <= mElements.size() / 2; i++) {
                (mElements.get(i)).render(canvas);
            }
        } catch (ArrayIndexOutOfBoundsException e){
            //NOP
        }
    }

    public void renderSecond(Canvas canvas) {
        if(mElements.size() == 0)
            return;
        try {
            // The pre-increment starts at size/2 + 1, so with 5 elements this draws 3 and 4, and
            // the two halves together draw each element once.
            for (int i = (mElements.size() / 2); ++i < mElements.size(); ) {
                (mElements.get(i)).render(canvas);
            }
        } catch (ArrayIndexOutOfBoundsException e){
            //NOP
        }
    }

    @Override
    public void run() {
        // Each call moves every element one step, bounded by `mRectDraw`.
        for(Element e : mElements){
            e.move(mRectDraw);
        }
    }

}
