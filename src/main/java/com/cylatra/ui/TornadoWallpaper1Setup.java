package com.cylatra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Base of the wallpaper surface: its size, visibility and the holder it draws into.
 * As a view it follows its own holder; the wallpaper service hands it the engine's holder instead.
 */
public abstract class TornadoWallpaper1Setup
        extends SurfaceView
        implements SurfaceHolder.Callback {

    /** Called once the surface has its size and is set up. */
    public interface OnWallpaperLoaded {
        void onWallpaperLoaded();
    }

    protected int mWidth;
    protected int mHeight;
    /** The render loops run only while visible. */
    protected volatile boolean mIsVisible;
    /** Set by disableTemp(), cleared by the render loop 500 ms later. */
    protected volatile boolean mIsTempDisabled;
    protected volatile long mDisableTime;
    protected String mName;
    protected SurfaceHolder mHolder;
    protected OnWallpaperLoaded mOnWallpaperLoaded;

    public TornadoWallpaper1Setup(Context context) {
        super(context);
        init();
    }

    public TornadoWallpaper1Setup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TornadoWallpaper1Setup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TornadoWallpaper1Setup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    /**
     * The surface can be drawn: it becomes visible. A null holder keeps the current one.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder != null)
            mHolder = holder;
        mIsVisible = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder != null)
            mHolder = holder;
        mWidth = width;
        mHeight = height;
    }

    /**
     * The surface is gone: stop drawing.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsVisible = false;
    }

    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * Skip drawing of the "overlay" surface for a short time.
     */
    public void disableTemp() {
        mDisableTime = System.currentTimeMillis();
        mIsTempDisabled = true;
    }
}
