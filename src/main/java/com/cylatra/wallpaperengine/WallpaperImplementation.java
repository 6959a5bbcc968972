package com.cylatra.wallpaperengine;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cylatra.choices.ChoiceManager;
import com.cylatra.ui.WallpaperSurfaceDefinition;

/**
 * The live wallpaper: each engine draws a wallpaper surface bound to the saved choices.
 */
public class WallpaperImplementation extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    class WallpaperEngine extends Engine {

        private WallpaperSurfaceDefinition mSurface;
        private SurfaceHolder mHolder;
        private boolean mVisible;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Without this, onTouchEvent gets no events to pass to the surface.
            setTouchEventsEnabled(true);
            mHolder = surfaceHolder;
            // The surface gets the service as its context, since no activity or view hierarchy
            // exists here.
            mSurface = new WallpaperSurfaceDefinition(WallpaperImplementation.this);
            mSurface.setName("wallpaper");
            // Binds the cached default map, the one Save writes to, so the wallpaper draws the
            // saved choices.
            mSurface.setChoiceMap(ChoiceManager.getDefaultChoiceMap());
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The holder is kept current because onVisibilityChanged and onDestroy hand on the
            // last one seen.
            mHolder = holder;
            mSurface.surfaceCreated(holder);
            // the loops just posted run only once the engine is visible
            mSurface.setVisible(mVisible);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            mHolder = holder;
            mSurface.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Torn down before super so the surface still sees a live holder.
            mSurface.surfaceDestroyed(holder);
            super.onSurfaceDestroyed(holder);
        }

        /**
         * Hidden, the render loops stop and the choice and sensor listeners go; visible again, surfaceCreated
         * registers them, reloads the choices and posts the loops again.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Kept so that onSurfaceCreated can pass the current visibility on.
            mVisible = visible;
            if (visible)
                mSurface.surfaceCreated(mHolder);
            else
                mSurface.surfaceDestroyed(mHolder);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            mSurface.onTouch(mSurface, event);
        }

        @Override
        public void onDestroy() {
            mSurface.surfaceDestroyed(mHolder);
            super.onDestroy();
        }
    }
}
