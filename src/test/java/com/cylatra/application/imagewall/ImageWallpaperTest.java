/*
 * Robolectric tests of the image wallpaper screen. open() reaches the screen from the launcher
 * through settings once, stores the started intent in a static field, and then builds a fresh
 * activity from it on each call. A WallpaperManager shadow copies every bitmap passed to setBitmap
 * into a static field. apply() clears that field before tapping the set button and waits until it
 * is filled, so it returns the image of that tap. The decoration state is read from the overlay of
 * the first strip item and must match the switch.
 */
package com.cylatra.application.imagewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.TestHost;
import com.cylatra.app.R;
import com.cylatra.application.ApplyImageWallpaperActivity;
import com.cylatra.application.LoaderImageBackground;
import com.cylatra.application.SettingsActivity;
import com.cylatra.application.ShellTest;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.ads.DisplayInterstitialActivity;
import com.cylatra.application.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

/** The static image wallpaper screen, opened from the settings screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ImageWallpaperTest.KeptWallpaper.class)
public class ImageWallpaperTest {

    /** The system copies the wallpaper it is given; the app recycles its bitmap right after, so keep a copy too. */
    @Implements(WallpaperManager.class)
    public static class KeptWallpaper extends ShadowWallpaperManager {
        /**
         * volatile so a copy written on another thread is seen by the loop waiting on the test
         * thread.
         */
        static volatile Bitmap sApplied;

        @Override
        @Implementation(minSdk = 24)
        protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
            // The copy is taken before the call goes on, so it stays readable after the app
            // recycles the original.
            sApplied = fullImage.copy(Bitmap.Config.ARGB_8888, false);
            // The parent shadow still records the wallpaper as usual.
            return super.setBitmap(fullImage, visibleCropHint, allowBackup, which);
        }
    }

    /**
     * Null until the first open(); after that the launcher and settings steps are skipped.
     */
    private static Intent sScreen;

    /** The intent the settings screen's apply-image button fires, reached from the launcher once. */
    static ApplyImageWallpaperActivity open() {
        if (sScreen == null) {
            // The launcher is built with a plain intent here, and it still starts the settings
            // screen.
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                    TestHost.awaitStarted(launcher, SettingsActivity.class)).setup().get();
            settings.findViewById(R.id.button_apply_image).performClick();
            sScreen = TestHost.awaitStarted(settings, ApplyImageWallpaperActivity.class);
        }
        ApplyImageWallpaperActivity screen = Robolectric.buildActivity(ApplyImageWallpaperActivity.class, sScreen).setup().get();
        RecyclerView strip = screen.findViewById(R.id.recycler_backgrounds);
        // More than one child means the strip has laid out at least two backgrounds, the two that
        // the tests tap.
        TestHost.await(() -> strip.getChildCount() > 1, "the backgrounds strip");
        return screen;
    }

    /**
     * Returns null for a position that has no laid-out holder.
     */
    static ItemHolder item(Activity screen, int position) {
        return (ItemHolder) ((RecyclerView) screen.findViewById(R.id.recycler_backgrounds)).findViewHolderForAdapterPosition(position);
    }

    /**
     * True only for a bitmap drawable that still holds a bitmap, so an empty or other drawable
     * counts as not shown.
     */
    static boolean shows(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    static boolean overlaid(Activity screen) {
        return item(screen, 0) != null && shows(item(screen, 0).decoration);
    }

    /** Sets the decoration switch by tapping it, and waits until the strip shows it. */
    static void decoration(Activity screen, boolean on) {
        SwitchCompat toggle = screen.findViewById(R.id.switch_enable);
        // Waits first until the strip matches the switch, so the second wait below sees the result
        // of this click and not an earlier one.
        TestHost.await(() -> overlaid(screen) == toggle.isChecked(), "the strip to follow the switch");
        // Clicking flips the switch, so it is clicked only when its state differs from the one
        // wanted.
        if (toggle.isChecked() != on) toggle.performClick();
        TestHost.await(() -> overlaid(screen) == on, "the decoration overlay " + (on ? "on" : "off"));
    }

    static Bitmap apply(int background, boolean decorated) {
        ApplyImageWallpaperActivity screen = open();
        item(screen, background).itemView.performClick();
        decoration(screen, decorated);
        // Cleared so that the wait below can only end with the bitmap from this tap.
        KeptWallpaper.sApplied = null;
        screen.findViewById(R.id.button_wallpaper).performClick();
        TestHost.await(() -> KeptWallpaper.sApplied != null, "the wallpaper to be set");
        return KeptWallpaper.sApplied;
    }

    @Test
    public void stripListsTheBackgroundsSelectsAndOverlaysTheDecoration() {
        ApplyImageWallpaperActivity screen = open();
        RecyclerView strip = screen.findViewById(R.id.recycler_backgrounds);
        for (int id : new int[] {R.id.recycler_backgrounds, R.id.switch_enable, R.id.button_wallpaper})
            ShellTest.assertInWindow(screen.findViewById(id));
        // The strip holds every background the loader counts, and two of them are defaults.
        assertEquals(LoaderImageBackground.getNumberOfTotalBackgrounds(), strip.getAdapter().getItemCount());
        assertEquals(2, LoaderImageBackground.getNumberOfDefaultBackgrounds());
        // With two defaults, 1 - choice is always the other default, which must lose its selection
        // mark.
        for (int choice : new int[] {1, 0}) {
            item(screen, choice).itemView.performClick();
            TestHost.await(() -> item(screen, choice).foreground.getVisibility() == View.VISIBLE, "the selection");
            assertEquals(choice, ImageWallpaperAdapter.getSelected());
            assertEquals(View.INVISIBLE, item(screen, 1 - choice).foreground.getVisibility());
            assertTrue(shows(item(screen, choice).image));
        }
        decoration(screen, true);
        assertTrue(shows(item(screen, 1).decoration));
        decoration(screen, false);
        // Switching off is saved under this key; the default of true makes a missing key fail the
        // assertion.
        assertFalse(TornadoAppPreferences.getPrefs().getBoolean("static_decorations", true));
        // Tapping the label also turns the decoration on.
        screen.findViewById(R.id.text_decoration).performClick();
        TestHost.await(() -> overlaid(screen), "the decoration from its label");
        assertTrue(((SwitchCompat) screen.findViewById(R.id.switch_enable)).isChecked());
    }

    @Test
    public void setWallpaperAppliesTheChosenBackgroundAndSaysSo() {
        ApplyImageWallpaperActivity screen = open();
        item(screen, 1).itemView.performClick();
        decoration(screen, false);
        KeptWallpaper.sApplied = null;
        screen.findViewById(R.id.button_wallpaper).performClick();
        // The set button starts the interstitial screen and finishes this one before the wallpaper
        // is known to be applied.
        Intent next = TestHost.awaitStarted(screen, DisplayInterstitialActivity.class);
        assertTrue(screen.isFinishing());
        assertEquals("image", next.getStringExtra("source"));
        // The interstitial intent carries the result the image screen reports back.
        assertEquals(1, next.getIntExtra("resultFor", 0));
        TestHost.await(() -> KeptWallpaper.sApplied != null, "the wallpaper to be set");
        Bitmap plain1 = KeptWallpaper.sApplied;
        DisplayMetrics dm = screen.getResources().getDisplayMetrics();
        // The applied image is the size of the display in pixels.
        assertEquals(dm.widthPixels, plain1.getWidth());
        assertEquals(dm.heightPixels, plain1.getHeight());

        DisplayInterstitialActivity shown = Robolectric.buildActivity(DisplayInterstitialActivity.class, next).setup().get();
        TestHost.await(shown::isFinishing, "the interstitial screen to go on");
        TestHost.await(() -> "Wallpaper applied!".equals(ShadowToast.getTextOfLatestToast()), "the toast");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        // The expected offset is 308dp in pixels plus a spacing dimension; at density 1.0 that is
        // 308 plus the dimension, cut to an int as the toast stores it.
        float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 308, dm) + shown.getResources().getDimension(R.dimen.spacing_tst_ad);
        assertEquals((int) offset, toast.getYOffset());

        // the applied image follows the chosen background and the decoration switch
        assertFalse(plain1.sameAs(apply(0, false)));
        assertFalse(plain1.sameAs(apply(1, true)));
        assertTrue(plain1.sameAs(apply(1, false)));
    }
}
