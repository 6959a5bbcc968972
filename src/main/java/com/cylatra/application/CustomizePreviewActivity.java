/*
 * Shows a customize preview on a wallpaper surface built from the default choice map and lets the
 * user set it as the live wallpaper. The constructor creates its own Handler, bound to the looper
 * of the thread that constructs the activity. It also creates a runnable that calls disableTemp
 * every 400 ms while mStillAlive is true, which holds between onResume and onPause. onResume and
 * onPause start and stop the surface with its own holder. Applying tries three intents in turn,
 * from a direct preview of this app's wallpaper down to a generic wallpaper chooser.
 */
package com.cylatra.application;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.cylatra.app.R;
import com.cylatra.application.selector.preview.CustomizeUIPreviewActivity;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.ui.WallpaperSurfaceDefinition;

@SuppressWarnings("deprecation")
public class CustomizePreviewActivity extends CustomizeUIPreviewActivity {


    private WallpaperSurfaceDefinition mSurface;
    private Handler mHandler;
    @SuppressWarnings("FieldCanBeLocal")
    private Runnable mRunnableDisable;
    /**
     * True only between onResume and onPause; the runnable reads it to decide whether to act and
     * repost.
     */
    private boolean mStillAlive = false;

    public CustomizePreviewActivity() {
        mHandler = new Handler();
        this.mRunnableDisable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mStillAlive) {
                        CustomizePreviewActivity.this.mSurface.disableTemp();
                        mHandler.postDelayed(mRunnableDisable, 400);
                    }
                } catch (Exception e) {
                }

            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.surfaceview).setVisibility(View.VISIBLE);

        // set background
        ImageView backgroundView = findViewById(R.id.view_background);
        backgroundView.setVisibility(View.VISIBLE);
        backgroundView.setImageDrawable(new BitmapDrawable(getResources(), LoaderImageBackground.getBackground(0)));

        // surface
        try {
            this.mSurface = findViewById(R.id.surfaceview);
            this.mSurface.setName("cutomize surface");
            // The preview always starts from the default choice map, not from an inherited one.
            this.mSurface.setChoiceMap(ChoiceManager.getDefaultChoiceMap());
        } catch (NoSuchFieldError e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mSurface != null)
            this.mSurface.surfaceCreated(this.mSurface.getHolder());

        this.mStillAlive = true;
        // Posting starts the loop at once; each later pass is scheduled by the runnable itself.
        mHandler.post(this.mRunnableDisable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mSurface != null)
            this.mSurface.surfaceDestroyed(this.mSurface.getHolder());
        this.mStillAlive = false;
    }

    @Override
    protected void onApplyClickListener() {
        try {
            // Names the live wallpaper service class inside this app's own package, so the request
            // targets this app's wallpaper.
            ComponentName componentName = new ComponentName(getPackageName(),
                    "com.cylatra.wallpaperengine.WallpaperImplementation");

            Intent intent = new Intent();
            try {
                // First choice: open the system preview for this exact wallpaper component.
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {

                // If no activity handles the direct preview, fall back to the general live
                // wallpaper list; the same intent is reused with its component extra still
                // attached.
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivityForResult(intent, 0);
            }
        } catch (ActivityNotFoundException e) {

            // Reached only when the list action is not handled either; lets the user pick any app
            // that sets wallpapers, with no result expected.
            startActivity(Intent.createChooser(
                    new Intent(Intent.ACTION_SET_WALLPAPER), "Select Live Wallpaper"));
        }
    }

}
