package com.cylatra.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wallpaper surface: in the customize and apply-image layouts, and drawn by the wallpaper service.
 */
public class WallpaperSurfaceDefinition extends TornadoWallpaper4Animation {

    public WallpaperSurfaceDefinition(Context context) {
        super(context);
    }

    public WallpaperSurfaceDefinition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WallpaperSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WallpaperSurfaceDefinition(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
