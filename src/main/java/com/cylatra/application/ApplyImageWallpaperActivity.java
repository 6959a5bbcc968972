/*
 * Connects a wallpaper surface view to the image-wallpaper screen and sends the base class's image
 * requests to it. onCreate finds the surface, makes it visible, gives it the inherited choice map,
 * sizes it to the default display's metrics and starts it with a null holder. Each of those steps
 * sits in its own try, so a NullPointerException skips that step and setup goes on; updateState
 * runs last. The three getter overrides return null whenever no surface view was found. Closing
 * the interstitial opens DisplayInterstitialActivity tagged with the image source and finishes
 * this screen.
 */
package com.cylatra.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.cylatra.app.R;
import com.cylatra.application.ads.DisplayInterstitialActivity;
import com.cylatra.application.imagewall.ApplyImageWallpaperUIActivity;
import com.cylatra.ui.WallpaperSurfaceDefinition;

public class ApplyImageWallpaperActivity extends ApplyImageWallpaperUIActivity {

    private WallpaperSurfaceDefinition mWallpaperSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWallpaperSurface = findViewById(R.id.surfaceview);

        try {
            mWallpaperSurface.setVisible(true);
        } catch (NullPointerException e) {
        }


        try {
            mWallpaperSurface.setChoiceMap(mChoiceMap);
        } catch (NullPointerException e) {
        }

        try {
            // The metrics come from the default display, so the surface is sized to the full
            // screen and not to this view's layout bounds.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mWallpaperSurface.setStandardSize(dm);
        } catch (NullPointerException e) {
        }

        try {
            // surfaceCreated is called directly with a null holder; a NullPointerException from it
            // is swallowed like the steps above.
            mWallpaperSurface.surfaceCreated((android.view.SurfaceHolder) null);
        } catch (NullPointerException e) {
        }


        updateState();
    }

    @Override
    protected Bitmap getImageFromSurface(Bitmap surfaceImageBackground, boolean isNotChess) {
        if (this.mWallpaperSurface == null)
            return null;

        return this.mWallpaperSurface.getSurfaceImageBackground(surfaceImageBackground, isNotChess);
    }

    @Override
    protected Bitmap getDecorationFromSurface() {
        if (this.mWallpaperSurface == null)
            return null;
        return this.mWallpaperSurface.getSurfaceImageDecoration();
    }

    @Override
    protected Bitmap getSurfaceCombo(Bitmap surfaceBackground, Bitmap surfaceDecoration, boolean isNotChess) {
        if (this.mWallpaperSurface == null)
            return null;
        return this.mWallpaperSurface.getSurfaceCombo(surfaceBackground, surfaceDecoration, isNotChess);
    }

    @Override
    protected void onInterstitialClose() {
        Intent intent = new Intent(ApplyImageWallpaperActivity.this, DisplayInterstitialActivity.class);
        intent.putExtra("source", "image");
        // Passes the inherited resultFor value on unchanged to the next screen.
        intent.putExtra("resultFor", resultFor);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so going back from the interstitial does
        // not return here.
        ApplyImageWallpaperActivity.this.finish();
    }
}
