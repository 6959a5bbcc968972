/*
 * Shows the customize screen as a wallpaper surface over a fixed background image and keeps
 * calling disableTemp on the surface while the screen is resumed. initViews links the surface to
 * the inherited choice map. onResume and onPause start and stop the surface by hand, using its own
 * holder. The repeating runnable reposts itself every 400 ms on the inherited UI handler, but only
 * while mStillAlive is true, so onPause ends the loop at its next run. Saving sets onApply and
 * opens the interstitial screen tagged with the customize source.
 */
package com.cylatra.application;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cylatra.app.R;
import com.cylatra.application.ads.DisplayInterstitialActivity;
import com.cylatra.application.selector.CustomizeUIActivity;
import com.cylatra.ui.WallpaperSurfaceDefinition;

@SuppressWarnings("deprecation")
public class CustomizeActivity extends CustomizeUIActivity {


    private WallpaperSurfaceDefinition mSurface;
    @SuppressWarnings("FieldCanBeLocal")
    private Runnable mRunnableDisable;
    /**
     * Set in onResume and cleared in onPause; the runnable checks it before each disableTemp and
     * repost.
     */
    private boolean mStillAlive = false;

    public CustomizeActivity() {
        this.mRunnableDisable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mStillAlive) {
                        CustomizeActivity.this.mSurface.disableTemp();
                        // The 400 ms repost makes the runnable a loop that stops only when
                        // mStillAlive is false or a call throws.
                        CustomizeActivity.this.mHandlerUI.postDelayed(mRunnableDisable, 400);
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
        // Background index 0 is always used on this screen.
        backgroundView.setImageDrawable(new BitmapDrawable(getResources(), LoaderImageBackground.getBackground(0)));
    }

    @Override
    protected void initViews() {
        super.initViews();

        // surface
        try {
            // If a NoSuchFieldError is thrown before this assignment, mSurface stays null, and the
            // null checks in onResume and onPause then skip the surface.
            this.mSurface = findViewById(R.id.surfaceview);
            this.mSurface.setName("cutomize surface");
            this.mSurface.setChoiceMap(this.mChoiceMap);
        } catch (NoSuchFieldError e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mSurface != null)
            this.mSurface.surfaceCreated(this.mSurface.getHolder());

        this.mStillAlive = true;
        // post runs the first pass at once on the handler, and each pass then schedules the next.
        this.mHandlerUI.post(this.mRunnableDisable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mSurface != null)
            this.mSurface.surfaceDestroyed(this.mSurface.getHolder());
        this.mStillAlive = false;
    }

    @Override
    protected void tryToSave() {
        super.tryToSave();
        onApply = true;
        Intent intent = new Intent(CustomizeActivity.this, DisplayInterstitialActivity.class);
        intent.putExtra("source", "customize");
        startActivity(intent);
    }
}
