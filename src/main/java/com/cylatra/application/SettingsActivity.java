/*
 * Fills in the settings screen's hooks. Two of them open the image-wallpaper and customize
 * activities, and the apply action asks the system to set this app's live wallpaper.
 */
package com.cylatra.application;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import com.cylatra.application.open.SettingsUIActivity;
import com.cylatra.wallpaperengine.WallpaperImplementation;

public class SettingsActivity extends SettingsUIActivity {

    @Override
    protected void showApplyImageWallpaper() {
        Intent intent = new Intent(this, ApplyImageWallpaperActivity.class);
        startActivity(intent);
    }

    @Override
    protected void showCustomizeActivity() {
        Intent intent = new Intent(this, CustomizeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onApplyClickListener() {
        try {
            // Names the wallpaper service by its package and canonical class name so the system
            // picker can preselect it.
            ComponentName cn = new ComponentName(WallpaperImplementation.class.getPackage().getName(),
                    WallpaperImplementation.class.getCanonicalName());

            Intent intent = new Intent();
            // If setting the direct-preview action or its component extra throws, the general live
            // wallpaper chooser is used instead.
            try {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, cn);
            } catch (Throwable e) {
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            }
            startActivityForResult(intent, 0);
        } catch (Throwable e) {
            // Reached when building the component or starting the picker throws, for example when
            // no activity handles the action; a generic chooser over wallpaper-setting apps is
            // shown instead.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                    "Select Live Wallpaper"));
        }
    }
}
