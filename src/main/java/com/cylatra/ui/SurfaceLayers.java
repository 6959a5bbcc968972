/*
 * Draws a stack of bitmap layers that shift with the device sensor for a parallax effect.
 * `initLayers` loads the bitmaps from assets and sizes the offset and render arrays. `initScale`
 * turns each layer's size (in thousandths) and the target rectangle into how far that layer
 * overhangs each side. `updateSensorData` scales that overhang by the sensor reading into
 * per-layer offsets. `run` recomputes each layer's draw rectangle, and `render` paints the layers
 * whose bit is set in `mEnabledLayersCode`. `initLayers` must run before sensor updates and `run`
 * have any effect, since they return early or skip while the arrays are null.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cylatra.util.BitDecoder;
import com.cylatra.util.TornadoUtilGeneral;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SurfaceLayers implements Runnable {

    protected int mHeight, mWidth;

    private Bitmap[] mLayers;
    private RectF[] mRenders;
    private float[] mDx, mDy, mScaleX, mScaleY;
    private int[] mLayerSizes;

    private int mParallaxState;

    private RectF mTargetRectBackground = new RectF();

    private int mEnabledLayersCode;

    private Integer mChoiceLayerset;


    public SurfaceLayers() {
        super();
    }

    public SurfaceLayers setHeight(int screenHeight) {
        mHeight = screenHeight;
        return this;
    }

    public SurfaceLayers setWidth(int screenWidth) {
        mWidth = screenWidth;
        return this;
    }

    /**
     * Layer i is drawn only when `BitDecoder.getBit` reports bit i of this code as set.
     */
    public void setEnabledLayersCode(int layers){
        mEnabledLayersCode = layers;
    }


    public SurfaceLayers setParallaxState(int state){
        mParallaxState = state;
        return this;
    }


    public SurfaceLayers updateSensorData(float x, float y) {

        if(mDx == null || mDy == null || mScaleX == null || mScaleY == null)
            return this;
        for(int i = 0; i < mDx.length; i++){
            // Offset = overhang × reading: an overhang of 54 and x = 0.5 give a 27-pixel shift.
            mDx[i] = mScaleX[i] * x;
            mDy[i] = mScaleY[i] * y;
        }

        return this;
    }

    public void setTargetRectBackground(RectF rectF){
        // The caller's rectangle is stored by reference, not copied, so later `set` calls here
        // write into the caller's object.
        mTargetRectBackground = rectF;
        initScale();
    }

    public void setLayerSet(Integer choiceLayerset, RectF rectBase, Runnable setter){
        if(choiceLayerset == null){
            return;
        }
        // The first non-null choice is stored and the setter is run; a repeated choice does
        // nothing, and a different choice only records it and copies `rectBase` into the target
        // without running the setter.
        if(mChoiceLayerset == null){
            mChoiceLayerset = choiceLayerset;
            setter.run();
            return;
        }
        if(choiceLayerset.equals(mChoiceLayerset)){
            return;
        }
        mChoiceLayerset = choiceLayerset;
        mTargetRectBackground.set(rectBase);
    }

    public void initLayers(Integer choiceLayerset, int numberLayers, int[] layerSizes) {

        if(choiceLayerset == null)
            return;

        // The array is allocated only on the first call, sized by that call's `numberLayers`, and
        // reused afterwards.
        if(mLayers == null)
            mLayers = new Bitmap[numberLayers];

        // The old bitmaps are copied out before their slots are overwritten, so the delayed task
        // below can still recycle them.
        Bitmap[] toDestroy = new Bitmap[mLayers.length];
        for(int i = 0; i < mLayers.length; i++)
            toDestroy[i] = mLayers[i];

        // Shared layers are used until the first missing one, then the set's own layers
        boolean first = true;

        // Example: for set 3, if `layers/layer0` and `layers/layer1` load but `layers/layer2` does
        // not, then layer 2 and every later layer come from `layers3/layerN.lwp`.
        for(int i = 0; i < numberLayers; i++){

            mLayers[i] = null;

            if(first)
                mLayers[i] = TornadoUtilGeneral.getBitmapFromAssets(
                        String.format(Locale.US, "layers/layer%d.lwp",i));

            if(mLayers[i] == null){
                mLayers[i] = TornadoUtilGeneral.getBitmapFromAssets(
                        String.format(Locale.US, "layers%d/layer%d.lwp", choiceLayerset, i));
                first = false;
            }

        }
        WallpaperSurfaceDefinition
                .serviceFree
                .schedule(() -> {
                    for (Bitmap b : toDestroy) {
                        if (b == null || b.isRecycled())
                            continue;
                        b.recycle();
                    }
        }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);


        // Offsets are sized by `layerSizes`, render rectangles by `numberLayers`; each render
        // rectangle starts as a copy of the target.
        mDx = new float[layerSizes.length];
        mDy = new float[layerSizes.length];

        //initRender
        mRenders = new RectF[numberLayers];
        for(int i = 0; i < mRenders.length; i++){
            mRenders[i] = new RectF();
            try{
                if(mTargetRectBackground != null && mRenders[i] != null)
                    mRenders[i].set(mTargetRectBackground);
            } catch (Exception e) {
                //NOP
            }
        }

        mLayerSizes = layerSizes;
        initScale();
    }

    /** The layers' parallax reach, from their sizes and the background they cover, whichever of the two comes last. */
    private synchronized void initScale() {
        int[] layerSizes = mLayerSizes;
        if(layerSizes == null)
            return;
        int numberLayers = layerSizes.length;

        //Init Scale
        mScaleX = new float[numberLayers];
        mScaleY = new float[numberLayers];

        for(int i = 0; i < numberLayers; i++){
            // Example: a size of 50 on a width of 1080 gives 54 pixels of overhang on each side.
            mScaleX[i] = layerSizes[i]/1000f * mTargetRectBackground.width();
            mScaleY[i] = layerSizes[i]/1000f * mTargetRectBackground.height();
        }
    }


    @Override
    public void run() {
        if(mRenders == null)
            return;
        for(int i = 0; i < mRenders.length; i++) {
            if(mRenders[i] == null)
                mRenders[i] = new RectF();
            try {
                if(mParallaxState != 0) {
                    // Example: target 0..1080, overhang 54 and offset 10 give left −44 and right
                    // 1144, so the layer is 2 × overhang wider than the target and shifted by the
                    // offset.
                    mRenders[i].set(
                            mTargetRectBackground.left - mScaleX[i] + mDx[i],
                            mTargetRectBackground.top - mScaleY[i] + mDy[i],
                            mTargetRectBackground.right + mScaleX[i] + mDx[i],
                            mTargetRectBackground.bottom + mScaleY[i] + mDy[i]);
                } else {
                    // With parallax off, each layer covers exactly the target rectangle.
                    mRenders[i].set(
                            mTargetRectBackground.left,
                            mTargetRectBackground.top,
                            mTargetRectBackground.right,
                            mTargetRectBackground.bottom);
                }
            } catch (NullPointerException e){
                //NOP
            }
        }
    }

    public void render(Canvas canvas){

        if(mLayers == null)
            return;


        // Lower indices are drawn first, so higher-numbered layers appear on top.
        for (int i = 0; i < mLayers.length; i++) {

            if(BitDecoder.getBit(mEnabledLayersCode, i)) {

                Bitmap b = mLayers[i];

                if (b == null || b.isRecycled())
                    continue;

                try {
                    // A null source rectangle stretches the whole bitmap into that layer's render
                    // rectangle.
                    canvas.drawBitmap(
                            b,
                            null,
                            mRenders[i],
                            null);
                } catch (RuntimeException e) {
                    //NOP
                }
            }
        }
    }

}
