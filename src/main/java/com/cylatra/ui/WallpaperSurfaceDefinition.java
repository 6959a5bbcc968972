/*
 * Renders the animated wallpaper into an offscreen bitmap and copies each frame to a surface
 * holder. That holder is either the view's own or one passed in through the SurfaceHolder.Callback
 * methods. Choice changes arrive through onUpdate, which queues each key on a pool of eight
 * threads; those threads push the value into the matching Surface* part. initCreated replays every
 * key once the map and a nonzero size are both known. Two Handler loops tick every 33 ms: one
 * queues each part's Runnable on service2, the other queues the frame draw on service1. While
 * pendingUpdates is above zero, the moving parts are left out of the frame.
 */
package com.cylatra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.choices.TAppConfig;
import com.cylatra.mechanic.R;
import com.cylatra.util.TornadoUtilGeneral;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The wallpaper surface: in the customize and apply-image layouts, and drawn by the wallpaper service.
 * Its size, visibility and the holder it draws into; as a view it follows its own holder, the wallpaper
 * service hands it the engine's holder instead. It holds the layers, applies the choices and manages
 * the animation.
 */
public class WallpaperSurfaceDefinition
        extends SurfaceView
        implements SurfaceHolder.Callback,
        SurfaceParallax.OnParallaxDataChangeListener,
        ChoiceMap.ChoiceListener,
		View.OnTouchListener, Runnable {

    /** Called once the surface has its size and is set up. */
    public interface OnWallpaperLoaded {
        /**
         * Called from surfaceChanged after every size change. initCreated has only queued its work
         * by then, so the parts may still be updating when this fires.
         */
        void onWallpaperLoaded();
    }

    /**
     * Render size in pixels, set by surfaceChanged or setStandardSize. It is 0 before that, and
     * initCreated does nothing while either side is 0.
     */
    protected int mWidth;
    protected int mHeight;
    /** The render loops run only while visible. */
    protected volatile boolean mIsVisible;
    /** Set by disableTemp(), cleared by the render loop 500 ms later. */
    protected volatile boolean mIsTempDisabled;
    /**
     * Wall-clock milliseconds of the last disableTemp call; the render loop compares it against
     * 500 ms.
     */
    protected volatile long mDisableTime;
    /**
     * Only the name "overlay" makes run skip drawing the parts while the surface is temporarily
     * disabled.
     */
    protected String mName;
    /**
     * Each frame is locked and posted on this holder. Any non-null holder passed to surfaceCreated
     * or surfaceChanged replaces it.
     */
    protected SurfaceHolder mHolder;
    protected OnWallpaperLoaded mOnWallpaperLoaded;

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

    /**
     * onUpdateAsync reads values from this map. It is set through setChoiceMap, and while it is
     * null, onUpdate and initCreated do nothing.
     */
    protected ChoiceMap mChoiceMap;
    /**
     * Bound to the looper of the thread that builds the view. The shuffle callback posts the new
     * background choice through it, so both maps are written on that thread rather than on the
     * thread that ran the callback.
     */
    protected Handler mHandler = new Handler();
    /**
     * Update tasks can run on up to eight threads at once, so tasks queued here, even for
     * different keys, have no fixed order relative to each other.
     */
    protected ExecutorService serviceUpdate = Executors.newFixedThreadPool(8);

    /**
     * Counts queued update tasks. Each task adds one before it is queued and removes one when it
     * finishes.
     */
    AtomicInteger pendingUpdates = new AtomicInteger(0);

    /**
     * Delay before the temporary logo bitmap in updateBackgroundStyle is recycled. serviceFree is
     * static, so every instance shares its single scheduling thread.
     */
    protected static long timeMillis = 500L;
    protected static ScheduledExecutorService serviceFree = Executors.newSingleThreadScheduledExecutor();

	public static final long    MS_BETWEEN_FRAMES = 33;
	/**
	 * 1000 / 33 in integer arithmetic gives 30.
	 */
	public static final long    FPS = 1000  / MS_BETWEEN_FRAMES  ;
	//main loop
	protected Handler mHandlerRender;
	//loop for pre-calculated positioning
	protected Handler mHandlerRun;

	/**
	 * service1 runs the frame draw in run() and the recycling of replaced frame bitmaps, one task
	 * at a time in queue order. service2 runs the parts' per-tick Runnables one after another.
	 */
	protected ExecutorService service1;
	protected ExecutorService service2;
	protected ExecutorService service3;
	
	/**
	 * The offscreen frame, mWidth by mHeight in ARGB_8888. It is replaced on each surfaceChanged,
	 * and it is null when allocation failed, in which case run() draws nothing.
	 */
	protected Bitmap newImage;


    public WallpaperSurfaceDefinition(Context context) {
        super(context);
        init();
    }

    public WallpaperSurfaceDefinition(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WallpaperSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WallpaperSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here. The holder callback makes this view receive its own surface
     * events. The handlers are created on the calling thread, so both loops later run on that
     * thread's looper.
     */
    protected void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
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
        mHandlerRender= new Handler();
        mHandlerRun= new Handler();
        setOnTouchListener(this);
        service1 = Executors.newSingleThreadExecutor();
        service2 = Executors.newSingleThreadExecutor();
        service3 = Executors.newSingleThreadExecutor();

    }

    /**
     * The surface can be drawn: it becomes visible. A null holder keeps the current one.
     * Register a listener to notify of changes in sensors data.
     * Register a listener to monitor changes if we specify a non-null ChoiceMap mChoiceMap
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder, such as one passed in by a caller without its own, keeps whatever holder
        // is already set.
        if (holder != null)
            mHolder = holder;
        mIsVisible = true;

        // Register a parallax sensor listener
        mParallax.registerSensors(getContext());
        mParallax.registerObserver(this);
        if (mChoiceMap != null) {
            mChoiceMap.addListener(this);
        }
        // Both loops start here. Each loop removes its own pending post first, so a repeated
        // surfaceCreated restarts the chains rather than doubling them.
        mHandlerRender.post(mRunnableRender);
        mHandlerRun.post(mRunnableRun);
        // Does nothing until surfaceChanged has supplied a size and a choice map is set.
        initCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder != null)
            mHolder = holder;
        mWidth = width;
        mHeight = height;
        // The old frame is kept until the new one exists, because a draw already queued on
        // service1 may still be using it.
        Bitmap oldBitmap=newImage;
        try{
            // Allocation can fail for large sizes. newImage then stays null and frames are skipped
            // until a later size change succeeds.
            newImage=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        }catch(OutOfMemoryError e){
            newImage=null;
        }

        // Queued on service1 rather than recycled here, because run() executes on that thread and
        // so has finished with the old bitmap first.
        if( oldBitmap!=null)
            service1.execute(oldBitmap::recycle); // after the frame that may be drawing into it
        initCreated();
        if( mOnWallpaperLoaded != null)
            mOnWallpaperLoaded.onWallpaperLoaded();
    }

    /**
     * The surface is gone: stop drawing.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Both loops check this flag on each tick and stop posting themselves once it is false. A
        // frame in progress also returns before locking the canvas.
        mIsVisible = false;

        // Unregister the parallax sensor listener
        mParallax.unregisterSensors(getContext());
        if (mChoiceMap != null) {
            mChoiceMap.removeListener(this);
        }
    }

    /**
     * Setting false ends both loops at their next tick. Setting true does not restart them; only
     * surfaceCreated posts them.
     */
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
        // The time is written before the flag. Otherwise the render loop could see the flag
        // together with an old time more than 500 ms back and clear it at once.
        mDisableTime = System.currentTimeMillis();
        mIsTempDisabled = true;
    }

    /**
     * Notify all listeners we changed our sensors data
     */
    @Override
    public void onDataChanged(float x, float y) {
        // The clock and frame get no sensor values here; the clock follows parallax only through
        // setParallaxState.
        mElements.updateSensorData(x, y);
        mBackground.updateSensorData(x, y);
        mMagicTouch.updateSensorData(x, y);
        mEmoji.updateSensorData(x, y);
        mLayers.updateSensorData(x, y);
    }

    /**
     * Runs on an update thread. Style 0 unregisters the sensors and any other style registers
     * them, so switching parallax back on resumes the sensor data.
     */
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

    /**
     * All choices are replayed through initCreated. The listener is added to the new map by
     * initCreated's first task, once a size is known.
     */
    public void setChoiceMap(ChoiceMap choiceMap) {
        mChoiceMap = choiceMap;
        initCreated();
    }

    /**
     * True while any queued update task, including nested ones, has not finished.
     */
    public boolean isIniting() {
        return pendingUpdates.get() != 0;
    }


    protected void initCreated() {
        // surfaceCreated, surfaceChanged and setChoiceMap can arrive in any order. Only a call
        // made once the map and both sizes are set queues the work.
        if (mChoiceMap == null || mWidth == 0 || mHeight == 0) {
            return;
        }

        // A guard count is held for the whole method and released at its end, so isIniting cannot
        // read zero between two tasks being queued. For example, after three blocks are queued and
        // none has run, the counter is 1 + 3 = 4.
        pendingUpdates.incrementAndGet();

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            // Once registered, later changes to the map arrive through onUpdate.
            mChoiceMap.addListener(this);
            // onUpdate only queues a task and counts it first. This block subtracts its own one
            // only after the nested tasks are counted, so the counter stays above zero until they
            // finish too.
            onUpdate("background_parallax_v3");
            onUpdate("decoration_style_v3");
            onUpdate("decoration_speed_v4");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("element_style_v3");
            onUpdate("element_number_v4");
            onUpdate("element_size_v4");
            onUpdate("element_size_delta_v4");
            onUpdate("element_speed_v4");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("magictouch_style_v3");
            onUpdate("magictouch_sound_v3");
            onUpdate("magictouch_volume_v4");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("background_style_v3");
            onUpdate("background_shuffle_v3");
            onUpdate("background_layerset_v3");
            onUpdate("background_layers_v3");
            onUpdate("background_frame_v3");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("clock_style_v3");
            onUpdate("clock_position_v3");
            onUpdate("clock_size_v4");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("yourname_text_v3");
            onUpdate("yourname_color_v3");
            onUpdate("yourname_typeface_v3");
            onUpdate("yourname_size_v4");
            onUpdate("yourname_pattern_v3");
            onUpdate("yourname_position_v3");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("emoji_items_v3");
            onUpdate("emoji_animation_v3");
            onUpdate("emoji_number_v4");
            onUpdate("emoji_size_v4");
            onUpdate("emoji_speed_v4");
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            // These size tasks hand the same mWidth and mHeight to each part. They may run
            // alongside the choice tasks above.
            mMagicTouch.updateTargetBackground(mWidth, mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            mBackground.setWidth(mWidth).setHeight(mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            mFrame.setWidth(mWidth).setHeight(mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            mClock.setTargetRectBackground(mWidth, mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            mYourname.setTargetRectBackground(mWidth, mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            mEmoji.updateTargetBackground(mWidth, mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            mLayers.setWidth(mWidth).setHeight(mHeight);
            pendingUpdates.decrementAndGet();
        });

        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            // Rebuilds the layers from the layer set, then queues a background style update so the
            // layers get their target rectangle after initLayers.
            Object objectLayerset = mChoiceMap.getValue("background_layerset_v3");
            if (objectLayerset != null && objectLayerset instanceof Integer) {
                Integer layerSet = (Integer) objectLayerset;
                int numberLayers = getContext().getResources().getInteger(R.integer.parallax_layers);
                int[] layersOffsets = getContext().getResources().getIntArray(R.array.parallax_layers_offsets);
                mLayers.initLayers(layerSet, numberLayers, layersOffsets);
            }
            onUpdate("background_style_v3");
            pendingUpdates.decrementAndGet();
        });
        // Releases the guard taken at the start of the method.
        pendingUpdates.decrementAndGet();
    }

    /**
     * Get the correct value from the changed ChoiceMap and update accordingly
     */
    @Override
    public void onUpdate(String preference) {
        if (mChoiceMap == null) {
            return;
        }
        // The count is raised before queuing, so isIniting is true from the moment the change is
        // known until its task completes.
        pendingUpdates.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdateAsync(preference);
            pendingUpdates.decrementAndGet();
        });
    }

    private void onUpdateAsync(String preference) {
        // Each value is cast to the type its key holds: Integer choice indexes, Float for the _v4
        // keys, String for text and emoji. A value of another type makes the cast throw on the
        // update thread.
        Object object = mChoiceMap.getValue(preference);
        // Missing values and keys not listed below have no effect.
        if (object != null) {
            switch (preference) {
                case "background_parallax_v3":
                    updateParallax((Integer) object);
                    break;

                case "decoration_style_v3":
                    mDecoration.setStyle((Integer) object);
                    break;

                case "decoration_speed_v4":
                    mDecoration.setSpeed((float) object);
                    break;

                case "element_style_v3":
                    mElements.setStyle((Integer) object);
                    break;

                case "element_number_v4":
                    mElements.setNumbers((Float) object);
                    break;

                case "element_size_v4":
                    mElements.setSize((Float) object);
                    break;

                case "element_size_delta_v4":
                    mElements.setSizeDelta((Float) object);
                    break;

                case "element_speed_v4":
                    mElements.setSpeed((Float) object);
                    break;

                case "magictouch_style_v3":
                    mMagicTouch.setStyle((Integer) object);
                    break;

                case "magictouch_sound_v3":
                    mMagicTouch.setSound((Integer) object);
                    break;

                case "magictouch_volume_v4":
                    mMagicTouch.setVolume((float) object);
                    break;

                case "background_style_v3":
                    updateBackgroundStyle();
                    break;

                case "background_shuffle_v3":
                    // The callback picks a random background style that differs from the current
                    // one. It then stores the new style on the handler thread.
                    mBackground.setShuffle((Integer) object, () -> {
                        Object objectStyle = mChoiceMap.getValue("background_style_v3");
                        if (objectStyle != null && objectStyle instanceof Integer) {
                            int oldBackgroundStyle = (int)objectStyle;
                            int newBackgroundStyle = oldBackgroundStyle;

                            // For example, with current style 2, a draw of 2 repeats the loop and
                            // a following draw of 5 ends it with 5.
                            while (newBackgroundStyle == oldBackgroundStyle) {
                                newBackgroundStyle = TornadoUtilGeneral.getIntRandom(mChoiceMap.getMaxOptions("background_style_v3"));
                            }
                            final int selectedBackground = newBackgroundStyle;
                            // Writes both this map and the process-wide map, so the surface and
                            // the shared choices agree on the shuffled style.
                            mHandler.post(() -> {
                                mChoiceMap.setValue("background_style_v3", selectedBackground);
                                ChoiceManager.getDefaultChoiceMap().setValue("background_style_v3", selectedBackground);
                            });
                        }
                    });
                    break;

                case "background_layerset_v3":
                    // Same layer rebuild as in initCreated, but without the background style
                    // update that follows it there.
                    Object objectLayerset = mChoiceMap.getValue("background_layerset_v3");
                    if (objectLayerset != null && objectLayerset instanceof Integer) {
                        Integer layerSet = (Integer)objectLayerset;
                        int numberLayers = getContext()
                                .getResources()
                                .getInteger(R.integer.parallax_layers);

                        int[] layersOffsets= getContext()
                                .getResources()
                                .getIntArray(R.array.parallax_layers_offsets);
                        mLayers.initLayers(layerSet, numberLayers, layersOffsets);
                    }
                    break;

                case "background_layers_v3":
                    updateBackgroundLayers((int)object);
                    break;

                case "background_frame_v3":
                    mFrame.update((Integer) object);
                    break;

                case "clock_style_v3":
                    mClock.setClockType((Integer) object);
                    break;

                case "clock_position_v3":
                    mClock.setPosition((Integer) object);
                    break;

                case "clock_size_v4":
                    mClock.setSize((float)object);
                    break;

                case "yourname_text_v3":
                    mYourname.setText((String) object);
                    break;

                case "yourname_color_v3":
                    mYourname.setColor((Integer) object);
                    break;

                case "yourname_typeface_v3":
                    mYourname.setTypeface((Integer) object);
                    break;

                case "yourname_size_v4":
                    mYourname.setTextSize((float)object);
                    break;

                case "yourname_pattern_v3":
                    mYourname.setPattern((Integer) object);
                    break;

                case "yourname_position_v3":
                    mYourname.setPosition((Integer) object);
                    break;

                case "emoji_items_v3":
                    mEmoji.setEmojis((String) object);
                    break;

                case "emoji_animation_v3":
                    mEmoji.setAnimation((Integer) object);
                    break;

                case "emoji_number_v4":
                    mEmoji.setNumbers((float)object);
                    break;

                case "emoji_size_v4":
                    mEmoji.setSize((float)object);
                    break;

                case "emoji_speed_v4":
                    mEmoji.setSpeed((float)object);
                    break;
            }
        }
    }

    /**
     * The background is set first, because the elements, decoration and emoji all read the display
     * and element rectangles back from mBackground. The element count is applied again after those
     * rectangles change.
     */
    public void updateBackgroundStyle() {
        /** BACKGROUND **/
        int backgroundIndex = (int)mChoiceMap.getValue("background_style_v3");
        Bitmap background = SurfaceBackgroundHelper.getBackgroundStyle(backgroundIndex);
        int parallaxOffset = getContext().getResources().getInteger(R.integer.parallax_background_offset);

        // The background's drawing rectangle at this size, and the space elements move in, which
        // getDrawingSpace derives from the style index and that rectangle.
        RectF backgroundRect = TornadoUtilGeneral.getDrawingRect(background, mWidth, mHeight);
        RectF elementRect = TornadoUtilGeneral.getDrawingSpace((int)mChoiceMap.getValue("background_style_v3"), backgroundRect, mWidth, mHeight);

        mBackground.setBackground(background, parallaxOffset, backgroundRect, elementRect);

        mElements.updateTargetBackground(mBackground.getDisplayRect(), mBackground.getElementDrawingRect());


        /** DECORATION **/
        mDecoration.setBackgroundStyle((int) mChoiceMap.getValue("background_style_v3"));
        mDecoration.updateTargetBackground(mBackground.getDisplayRect(), mBackground.getElementDrawingRect());

        /** ELEMENTS **/
        mElements.setNumbers((float) mChoiceMap.getValue("element_number_v4"));

        /** EMOJI **/
        mEmoji.updateTargetBackground(mBackground.getDisplayRect());
        mEmoji.generateAllEmoji();

        Integer styleIndex = (Integer)mChoiceMap.getValue("background_style_v3");
        // For styles at or above TAppConfig.getApplicationBackgroundDefault(), the layers are
        // aimed at the rectangle of background 0 instead. That bitmap is loaded only to measure it
        // and is recycled timeMillis later on serviceFree. Other styles keep the chosen
        // background's rectangle.
        if (styleIndex != null && styleIndex >= TAppConfig.getApplicationBackgroundDefault()) {
            Bitmap logo = SurfaceBackgroundHelper.getBackgroundStyle(0);
            backgroundRect = TornadoUtilGeneral.getDrawingRect(logo, mWidth, mHeight);

            serviceFree.schedule(() -> {
                if (logo != null && !logo.isRecycled()) {
                    logo.recycle();
                }
            }, timeMillis, TimeUnit.MILLISECONDS);
        }

        mLayers.setTargetRectBackground(backgroundRect);
    }

    public void updateBackgroundLayers(int layersCode) {
        mLayers.setEnabledLayersCode(layersCode);
    }

	/**
	 * Set on the handler thread and cleared on service1, hence volatile.
	 */
	private volatile boolean mIsRendering = false;
	
	/**
	 * Lightweight animation loop with position pre-calculated.
	 */
	private Runnable mRunnableRun = new Runnable(){
		@Override
		public void run(){
			// Clears any other pending post of this loop, so only one chain of posts stays alive.
			mHandlerRun.removeCallbacks(mRunnableRun);
			if( !mIsVisible)
				return;

        // The next tick is scheduled before the skip check, so a slow frame drops ticks but does
        // not slow the timer.
        mHandlerRun.postDelayed(mRunnableRun,MS_BETWEEN_FRAMES);
        // one frame at a time: a tick that comes while the last frame is queued or drawing is skipped
        if (mIsRendering)
            return;
        mIsRendering = true;
        // Cleared in finally, so a frame that throws does not block every later frame.
        service1.execute(() -> {
            try {
                WallpaperSurfaceDefinition.this.run();
            } finally {
                mIsRendering = false;
            }
        });
		}
	};



	/**
	 * Rendering loop.
	 */
	private Runnable mRunnableRender = new Runnable(){
		@Override
		public void run(){
			mHandlerRender.removeCallbacks(mRunnableRender);
			if(!mIsVisible)
				return;

			// Ticks continue at 33 ms, and the temporary disable ends on the first tick more than
			// 500 ms after disableTemp.
			mHandlerRender.postDelayed(mRunnableRender,MS_BETWEEN_FRAMES);
			// re-enable rendering once the temporary disable period has passed
			if( (System.currentTimeMillis() - mDisableTime) > 500)
				mIsTempDisabled = false;

        // service2 is single-threaded, so the ten parts tick in this order, one at a time. If a
        // round takes longer than 33 ms, later rounds wait in its queue.
        service2.execute(mElements);
        service2.execute(mBackground);
        service2.execute(mClock);
        service2.execute(mParallax);
        service2.execute(mMagicTouch);
        service2.execute(mYourname);
        service2.execute(mEmoji);
        service2.execute(mFrame);
        service2.execute(mLayers);
        service2.execute(mDecoration);
		}
	};

	
	@Override
	public void run() {

		// Runs on service1. It draws every part into newImage first, then copies the finished
		// frame to the holder in one lock, so the screen never shows a partly drawn frame.
		if (mIsVisible) {
			if( newImage != null && !newImage.isRecycled() && mIsVisible){
				//draw layers into bitmap
				Canvas mCanvas=new Canvas(newImage);
				mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// Only the surface named "overlay" skips the parts during a temporary disable. It
				// still posts the cleared frame, so it shows transparent.
				if( !mIsTempDisabled || !"overlay".equals( mName )) {
					mBackground.render( mCanvas);
					// While updates are pending, the layers, decoration and moving parts are left
					// out; the background, clock, name and frame are always drawn.
					if( !isIniting()){
						mLayers.render( mCanvas);
						mDecoration.render( mCanvas);
						mElements.renderFirst( mCanvas);
					}
					mClock.render(mCanvas);
					mYourname.render(mCanvas);
					if( !isIniting()){
						mElements.renderSecond(mCanvas);
						mEmoji.render(mCanvas);
						mMagicTouch.render(mCanvas);
					}
					mFrame.render(mCanvas);
				}

				Canvas c = null;
				try
				{
					// Checked again because the surface may have been destroyed while the parts
					// were drawing.
					if( !mIsVisible)
						return;
					// lockCanvas can return null or throw IllegalStateException when the surface
					// is not ready. In both cases the frame is dropped and the next tick tries
					// again.
					c = mHolder.lockCanvas();
					if (c != null) {
						c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						// The frame is scaled into mWidth by mHeight, which matches newImage
						// unless setStandardSize changed the size after it was allocated.
						if( newImage != null && !newImage.isRecycled() )
							c.drawBitmap(newImage, null, new RectF(0, 0, mWidth, mHeight), null);
					}
				} catch(IllegalStateException e) {
				} finally {
					if (c != null){
						try{
							mHolder.unlockCanvasAndPost(c);

						}catch( IllegalArgumentException iae){
						}catch( IllegalStateException ise){
						}
					}
				}
			}
		}
	}

	/**
	 * Touch events are passed to the magic touch overlay to show magic touch on the screen.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The magic touch part decides whether the event is consumed.
		return mMagicTouch.onTouch(v, event);
	}

	/**
	 * Standard width/height to be set as wallpaper to home screen.
	 */
	public void setStandardSize(DisplayMetrics dm) {
		// Sets the size from the display. If that is not positive, it uses the current background
		// image's size, and if that is also not positive, it uses 800 by 1280.
		mWidth=dm.widthPixels;
		mHeight=dm.heightPixels;
		
		if( mWidth <= 0 || mHeight <= 0){
			//fall back to the size of the background style image
			int style = (Integer) mChoiceMap.getValue("background_style_v3");
			// Reads the style from mChoiceMap, so setChoiceMap must come before this whenever the
			// display metrics are zero.
			Bitmap bmp = SurfaceBackgroundHelper.getBackgroundStyle(style);
			mWidth=bmp.getWidth();
			mHeight=bmp.getHeight();
		}
		if( mWidth <= 0 || mHeight <= 0){
		    
			//fixed default size
			mWidth = 800;
			mHeight = 1280;
		}			
	}
	

	
	/**
	 * get a new bitmap showing the ENTIRE surface. (same surface image as viewed on desktop, home screen)
	 * that is, the background and layers, optionally with the overlays on top
	 * @param customBackground, provide a custom image to use as the background if needed. Or null and we use the currently applied background image.
	 * @param bShouldIncludeOverlays, if true will include the overlays
	 */
	public Bitmap getSurfaceImageBackground(Bitmap customBackground, boolean bShouldIncludeOverlays)
	{	    
		// Allocated at the current size before drawing. An IllegalStateException or
		// NullPointerException while drawing leaves a partly drawn bitmap, which is still
		// returned.
		Bitmap tmp=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(tmp);
		try {
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			if(mBackground!=null)
			{
				if( customBackground == null)
					mBackground.render(mCanvas);
				else
					mBackground.render(mCanvas, customBackground);
			}
			
			if(mLayers!=null)
				mLayers.render(mCanvas);
			
			if( bShouldIncludeOverlays)
			{
				if(mDecoration!=null)
					mDecoration.render(mCanvas);
				if(mElements!=null)
					mElements.renderFirst(mCanvas);
				//show us the clock
				if(mClock!=null)
					mClock.render(mCanvas);
				if(mYourname!=null)
					mYourname.render(mCanvas);
				if(mElements!=null)
					mElements.renderSecond(mCanvas);
				if(mEmoji!=null)
					mEmoji.render(mCanvas);
				if(mMagicTouch!=null)
					mMagicTouch.render(mCanvas);
				//top layer
				if(mFrame!=null)
					mFrame.render(mCanvas);
			}
			
		} catch (IllegalStateException  | NullPointerException e){
		}		
		
		return tmp;
	}
	
	/**
	 * Get rendered image of background and layers
	 * @param backgroundStatic image to use in backgound image
	 * @param comboImage image to draw on top
	 * @param insertDecoration if true, comboImage is drawn on top
	 */
	public Bitmap getSurfaceCombo( Bitmap backgroundStatic, Bitmap comboImage, boolean insertDecoration ) {
		// Draws the background and layers only; the comboImage supplies whatever goes on top.
		Bitmap combo = Bitmap.createBitmap( mWidth, mHeight, Bitmap.Config.ARGB_8888 );
		Canvas mCanvas = new Canvas( combo );

		try {
			mCanvas.drawColor( Color.TRANSPARENT, PorterDuff.Mode.CLEAR );

			if( mBackground!=null ) {
				if( backgroundStatic == null )
					mBackground.render( mCanvas );
				else
					mBackground.render( mCanvas, backgroundStatic );
			}

			if( mLayers!=null )
				mLayers.render( mCanvas );

			if( insertDecoration ) {
				// comboImage is drawn unscaled from the top-left corner and should match the
				// surface size.
				mCanvas.drawBitmap( comboImage, 0, 0, null );
			}

		} catch (IllegalStateException | NullPointerException e){
		}

		return combo;
	}

	/**
	 * render surface without background
	 */
	public Bitmap getSurfaceImageDecoration()
	{
		try 
		{
			// Draws only the parts over transparent pixels, in the same order as run(). Any caught
			// failure, including running out of memory, returns null.
			Bitmap tmp=Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(tmp);		
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			if(mDecoration!=null)
				mDecoration.render(mCanvas);
			if(mElements!=null)
				mElements.renderFirst(mCanvas);
			//show us the clock
			if(mClock!=null)
				mClock.render(mCanvas);
			if(mYourname!=null)
				mYourname.render(mCanvas);
			if(mElements!=null)
				mElements.renderSecond(mCanvas);
			if(mEmoji!=null)
				mEmoji.render(mCanvas);
			if(mMagicTouch!=null)
				mMagicTouch.render(mCanvas);
			//top layer
			if(mFrame!=null)
				mFrame.render(mCanvas);

			return tmp;

		} catch (IllegalStateException  | NullPointerException | OutOfMemoryError e){
		}
		return null;

	}
}
