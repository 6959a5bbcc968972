/*
 * Holds one frame bitmap and draws it stretched over a rectangle whose left and top stay 0 and
 * whose right and bottom come from `setWidth` and `setHeight`. `update` fetches the bitmap for a
 * style through `SurfaceFrameHelper`. A missing or recycled result clears the frame. Replacing a
 * frame defers recycling of the old one to the shared scheduler in `WallpaperSurfaceDefinition`.
 * `run` does nothing.
 */
package com.cylatra.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.concurrent.TimeUnit;

public class SurfaceFrame implements Runnable {

    private RectF mRenderBackground = new RectF();

    private Bitmap mFrame;

    public SurfaceFrame(){

    }

    public SurfaceFrame setWidth(int width){
        mRenderBackground.right  = width;
        return this;
    }

    public SurfaceFrame setHeight(int height){
        mRenderBackground.bottom = height;
        return this;
    }


    @Override
    public void run() {

    }

    public void update(Integer choiceFrameStyle) {
        if(choiceFrameStyle == null)
            return;

        Bitmap b = SurfaceFrameHelper.getBackgroundFrameStyle(choiceFrameStyle);

        if(b == null || b.isRecycled()){
            setNewFrame(null);
        } else {
            setNewFrame(b);
        }
    }

    private void setNewFrame(Bitmap newFrame) {
        Bitmap old = mFrame;

        if (newFrame != null && !newFrame.isRecycled()) {
            mFrame = newFrame;
        } else {
            mFrame = null;
        }

        // Recycle the previous frame later, after it is no longer drawn
        WallpaperSurfaceDefinition
                .serviceFree
                .schedule(() -> {
            // The identity check keeps a bitmap from being recycled when the same one is set
            // again.
            if (old != null && !old.isRecycled() && old != newFrame) {
                old.recycle();
            }
        }, WallpaperSurfaceDefinition.timeMillis, TimeUnit.MILLISECONDS);
    }

    public void render(Canvas canvas) {
        if(mFrame == null || mFrame.isRecycled() || canvas == null)
            return;
        try{
            // A null source rectangle draws the whole bitmap, scaled into `mRenderBackground`.
            canvas.drawBitmap(mFrame, null, mRenderBackground, null);
        } catch (RuntimeException ignored){
            //NOP
        }
    }
}
