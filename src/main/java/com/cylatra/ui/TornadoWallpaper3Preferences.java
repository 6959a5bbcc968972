package com.cylatra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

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

public abstract class TornadoWallpaper3Preferences
        extends TornadoWallpaper2Components
        implements ChoiceMap.ChoiceListener {

    protected ChoiceMap mChoiceMap;
    protected Handler mHandler = new Handler();
    protected ExecutorService serviceUpdate = Executors.newFixedThreadPool(8);

    AtomicInteger finishedThreads = new AtomicInteger(0);

    protected static long timeMili = 500L;
    protected static ScheduledExecutorService serviceFree = Executors.newSingleThreadScheduledExecutor();

    public TornadoWallpaper3Preferences(Context context) {
        super(context);
    }

    public TornadoWallpaper3Preferences(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TornadoWallpaper3Preferences(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TornadoWallpaper3Preferences(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setChoiceMap(ChoiceMap choiceMap) {
        mChoiceMap = choiceMap;
        initCreated();
    }

    /**
     * Register a listener to monitor changes if we specify a non-null ChoiceMap mChoiceMap
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        if (mChoiceMap != null) {
            mChoiceMap.addListener(this);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        if (mChoiceMap != null) {
            mChoiceMap.removeListener(this);
        }
    }

    public boolean isIniting() {
        return finishedThreads.get() != 0;
    }


    protected void initCreated() {
        if (mChoiceMap == null || mWidth == 0 || mHeight == 0) {
            return;
        }

        finishedThreads.incrementAndGet();

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mChoiceMap.addListener(this);
            onUpdate("background_parallax_v3");
            onUpdate("decoration_style_v3");
            onUpdate("decoration_speed_v4");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("element_style_v3");
            onUpdate("element_number_v4");
            onUpdate("element_size_v4");
            onUpdate("element_size_delta_v4");
            onUpdate("element_speed_v4");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("magictouch_style_v3");
            onUpdate("magictouch_sound_v3");
            onUpdate("magictouch_volume_v4");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("background_style_v3");
            onUpdate("background_shuffle_v3");
            onUpdate("background_layerset_v3");
            onUpdate("background_layers_v3");
            onUpdate("background_frame_v3");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("clock_style_v3");
            onUpdate("clock_position_v3");
            onUpdate("clock_size_v4");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("yourname_text_v3");
            onUpdate("yourname_color_v3");
            onUpdate("yourname_typeface_v3");
            onUpdate("yourname_size_v4");
            onUpdate("yourname_pattern_v3");
            onUpdate("yourname_position_v3");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdate("emoji_items_v3");
            onUpdate("emoji_animation_v3");
            onUpdate("emoji_number_v4");
            onUpdate("emoji_size_v4");
            onUpdate("emoji_speed_v4");
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mMagicTouch.updateTargetBackground(mWidth, mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mBackground.setWidth(mWidth).setHeight(mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mFrame.setWidth(mWidth).setHeight(mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mClock.setTargetRectBackground(mWidth, mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mYourname.setTargetRectBackground(mWidth, mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mEmoji.updateTargetBackground(mWidth, mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            mLayers.setWidth(mWidth).setHeight(mHeight);
            finishedThreads.decrementAndGet();
        });

        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            Object objectLayerset = mChoiceMap.getValue("background_layerset_v3");
            if (objectLayerset != null && objectLayerset instanceof Integer) {
                Integer layerSet = (Integer) objectLayerset;
                int ratio = getContext().getResources().getInteger(R.integer.parallax_layers);
                int[] layersOffsets = getContext().getResources().getIntArray(R.array.parallax_layers_offsets);
                mLayers.initLayers(layerSet, ratio, layersOffsets);
            }
            onUpdate("background_style_v3");
            finishedThreads.decrementAndGet();
        });
        finishedThreads.decrementAndGet();
    }

    /**
     * Get the correct value from the changed ChoiceMap and update accordingly
     */
    @Override
    public void onUpdate(String preference) {
        if (mChoiceMap == null) {
            return;
        }
        finishedThreads.incrementAndGet();
        serviceUpdate.execute(() -> {
            onUpdateAsync(preference);
            finishedThreads.decrementAndGet();
        });
    }

    private void onUpdateAsync(String preference) {
        Object object;
        object = mChoiceMap.getValue(preference);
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
                    mBackground.setShuffle((Integer) object, () -> {
                        Object objectStyle = mChoiceMap.getValue("background_style_v3");
                        if (objectStyle != null && objectStyle instanceof Integer) {
                            int oldBackgroundStyle = (int)objectStyle;
                            int newBackgroundStyle = oldBackgroundStyle;

                            while (newBackgroundStyle == oldBackgroundStyle) {
                                newBackgroundStyle = TornadoUtilGeneral.getIntRandom(mChoiceMap.getMaxOptions("background_style_v3"));
                            }
                            final int selectedBackground = newBackgroundStyle;
                            mHandler.post(() -> {
                                mChoiceMap.setValue("background_style_v3", selectedBackground);
                                ChoiceManager.getDefaultChoiceMap().setValue("background_style_v3", selectedBackground);
                            });
                        }
                    });
                    break;

                case "background_layerset_v3":
                    Object objectLayerset = mChoiceMap.getValue("background_layerset_v3");
                    if (objectLayerset != null && objectLayerset instanceof Integer) {
                        Integer layerSet = (Integer)objectLayerset;
                        int ratio = getContext()
                                .getResources()
                                .getInteger(R.integer.parallax_layers);

                        int[] layersOffsets= getContext()
                                .getResources()
                                .getIntArray(R.array.parallax_layers_offsets);
                        mLayers.initLayers(layerSet, ratio, layersOffsets);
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

    public void updateBackgroundStyle() {
        /** BACKGROUND **/
        int backgroundIndex = (int)mChoiceMap.getValue("background_style_v3");
        Bitmap background = SurfaceBackgroundHelper.getBackgroundStyle(backgroundIndex);
        int parallaxOffset = getContext().getResources().getInteger(R.integer.parallax_background_offset);

        RectF backgroundRect = TornadoUtilGeneral.getDrawingRect(background, mWidth, mHeight);
        RectF elementRect = TornadoUtilGeneral.getDrawingSpace((int)mChoiceMap.getValue("background_style_v3"), backgroundRect, mWidth, mHeight);

        mBackground.setBackgroundIndex(background, parallaxOffset, backgroundRect, elementRect);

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
        if (styleIndex != null && styleIndex >= TAppConfig.getApplicationBackgroundDefault()) {
            Bitmap logo = SurfaceBackgroundHelper.getBackgroundStyle(0);
            backgroundRect = TornadoUtilGeneral.getDrawingRect(logo, mWidth, mHeight);

            serviceFree.schedule(() -> {
                if (logo != null && !logo.isRecycled()) {
                    logo.recycle();
                }
            }, timeMili, TimeUnit.MILLISECONDS);
        }

        mLayers.setTargetRectBackground(backgroundRect);
    }

    public void updateBackgroundLayers(int layersCode) {
        mLayers.setEnabledLayersCode(layersCode);
    }

}
