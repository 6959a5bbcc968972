/*
 * Starts the app on the host the way a user does and checks that the wallpaper draws. The launcher
 * activity is built from a MAIN/LAUNCHER intent, and the SettingsActivity intent it starts is
 * captured and used to build the settings screen. Then the wallpaper service is created, one of
 * its engines is run on a 360x640 TestHost.Surface, and the test waits until a frame is posted.
 */
package com.cylatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.cylatra.application.SettingsActivity;
import com.cylatra.application.launcher.LauncherActivity;
import com.cylatra.wallpaperengine.WallpaperImplementation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start on its host: the launcher icon, the settings screen, then the wallpaper service drawing frames.
 * Run it with {@code mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        System.out.println("launcher up: " + launcher.getClass().getName());
        // awaitStarted idles the main looper until the launcher has started SettingsActivity, and
        // fails after about 20 seconds otherwise. The intent it returns is the one the launcher
        // sent, so the settings screen starts exactly as it would on a device.
        Intent next = TestHost.awaitStarted(launcher, SettingsActivity.class);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        System.out.println("settings screen up: " + settings.getTitle());

        WallpaperImplementation service = Robolectric.buildService(WallpaperImplementation.class).create().get();
        TestHost.Surface surface = new TestHost.Surface(360, 640);
        // runEngine replays the system's order of calls: onCreate, onSurfaceCreated,
        // onSurfaceChanged at 360x640, then onVisibilityChanged(true). The last of these runs
        // surfaceCreated again with the engine now visible, which lets the posted render loops
        // run.
        TestHost.runEngine(service.onCreateEngine(), surface);
        // Waits until unlockCanvasAndPost has counted one frame more than before this call; the
        // bitmap returned is the one every locked canvas draws into.
        Bitmap frame = surface.awaitFrame();
        System.out.println("wallpaper drew frame " + surface.frames() + " of " + frame.getWidth() + "x" + frame.getHeight());
        if (surface.frames() == 0) throw new AssertionError("no wallpaper frame drawn");
    }
}
