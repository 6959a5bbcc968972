package com.cylatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

/** What the tests and the start need of the host: waiting on the main looper, and a surface to draw on. */
public final class TestHost {

    private TestHost() {}

    /** Runs the main looper, with the worker threads going on, until the condition holds. */
    public static void await(BooleanSupplier condition, String what) {
        // The deadline is 20 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked only after the condition, so a condition that already holds never times out.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round moves the main looper's clock on 33 ms, running what falls due, then
            // sleeps 10 ms of real time so the worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Draws the laid-out view and counts its pixels of the colour. */
    public static long count(View view, IntPredicate colour) {
        // The view must already be laid out, because Bitmap.createBitmap throws on a width or
        // height of zero.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] px = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(px, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        return Arrays.stream(px).filter(colour).count();
    }

    /** Waits until the activity starts one of the given class, and returns that intent. */
    public static Intent awaitStarted(Activity from, Class<? extends Activity> started) {
        // A one-slot array, so the lambda can hand the match back out.
        Intent[] found = new Intent[1];
        await(() -> {
            // getNextStartedActivity removes each intent it returns, so other activities started
            // while waiting are dropped.
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(started.getName())) found[0] = next;
            return found[0] != null;
        }, started.getSimpleName());
        return found[0];
    }

    /** Creates the engine on the surface, sized and visible, as the system does. */
    public static void runEngine(WallpaperService.Engine engine, Surface surface) {
        engine.onCreate(surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, surface.mFrame.getWidth(), surface.mFrame.getHeight());
        engine.onVisibilityChanged(true);
    }

    /** A surface holder whose canvas draws into a bitmap and that counts the frames posted. */
    public static class Surface implements SurfaceHolder {
        final Bitmap mFrame;
        private final AtomicInteger mFrames = new AtomicInteger();

        public Surface(int width, int height) {
            mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        public int frames() { return mFrames.get(); }

        public Bitmap awaitFrame() {
            // Only frames posted after this call count.
            int before = frames();
            await(() -> frames() > before, "a wallpaper frame");
            return mFrame;
        }

        /**
         * Every lock draws into the same bitmap without clearing it, so each frame paints over the
         * last.
         */
        @Override public Canvas lockCanvas() { return new Canvas(mFrame); }
        @Override public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
        /**
         * Atomic because the render loops post from their own threads while the test thread reads
         * the count.
         */
        @Override public void unlockCanvasAndPost(Canvas canvas) { mFrames.incrementAndGet(); }
        @Override public Rect getSurfaceFrame() { return new Rect(0, 0, mFrame.getWidth(), mFrame.getHeight()); }
        /**
         * There is no real Surface behind this holder; callers get null.
         */
        @Override public android.view.Surface getSurface() { return null; }
        /**
         * Callbacks are ignored, since runEngine calls the engine's lifecycle methods itself.
         */
        @Override public void addCallback(Callback callback) {}
        @Override public void removeCallback(Callback callback) {}
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) {}
        @Override public void setFixedSize(int width, int height) {}
        @Override public void setSizeFromLayout() {}
        @Override public void setFormat(int format) {}
        @Override public void setKeepScreenOn(boolean screenOn) {}
    }
}
