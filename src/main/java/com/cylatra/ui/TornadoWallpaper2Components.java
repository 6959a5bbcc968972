package com.cylatra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public abstract class TornadoWallpaper2Components
        extends TornadoWallpaper1Setup
        implements SurfaceParallax.OnParallaxDataChangeListener {

    protected SurfaceClock mClock;
    protected SurfaceYourname mYourname;
    protected SurfaceEmoji mEmoji;
    protected SurfaceParallax mParallax;
    protected SurfaceLayers mLayers;

    protected SurfaceBackground mBackground;
    protected SurfaceDecoration mDecoration;
    protected SurfaceFrame mFrame;
    protected SurfaceElements mElements;
    protected SurfaceMagicTouch mMagicTouch;


    public TornadoWallpaper2Components(Context context) {
        super(context);
    }

    public TornadoWallpaper2Components(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TornadoWallpaper2Components(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TornadoWallpaper2Components(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        /*** ANIMATION ***/

        mBackground = new SurfaceBackground();
        mDecoration = new SurfaceDecoration();
        mFrame = new SurfaceFrame();
        mElements = new SurfaceElements();

        mMagicTouch = new SurfaceMagicTouch();
        mParallax = new SurfaceParallax();
        mClock = new SurfaceClock();
        mYourname = new SurfaceYourname();
        mEmoji = new SurfaceEmoji();
        mLayers = new SurfaceLayers();


        /**** ANIMATION ****/
    }

    /**
     * Register a listener to notify of changes in sensors data.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        // Register a parallax sensor listener
        mParallax.registerSensors(getContext());
        mParallax.registerObserver(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

        // Unregister the parallax sensor listener
        mParallax.unregisterSensors(getContext());
    }

    /**
     * Notify all listeners we changed our sensors data
     */
    @Override
    public void onDataChanged(float x, float y) {
        mElements.updateSensorData(x, y);
        mBackground.updateSensorData(x, y);
        mMagicTouch.updateSensorData(x, y);
        mEmoji.updateSensorData(x, y);
        mLayers.updateSensorData(x, y);
    }

    protected void updateParallax(int parallaxStyle) {
        mElements.setParallax(parallaxStyle);

        mBackground.setParallaxState(parallaxStyle);

        mParallax.setParallaxState(parallaxStyle);

        mClock.setParallaxState(parallaxStyle);

        mLayers.setParallaxState(parallaxStyle);

        // State 0 turns parallax off
        if (parallaxStyle == 0) {
            mParallax.unregisterSensors(getContext());
        } else {
            mParallax.registerSensors(getContext());
        }
    }

}
