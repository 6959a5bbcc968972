/*
 * Runs the settings, customize, launcher and featured screens against a local cross-promo HTTP
 * server on a fixed port, and checks what the promo tiles and the featured grid show with the
 * server up, down, or reached only by the launcher. ExternalStorage keeps downloads for the whole
 * process, so forgetDownloads runs before and after every test to stop the server, drop the lists
 * and delete the image cache. Downloads run on the AsyncTask serial executor: drainDownloads
 * queues a no-op task behind them, and a latch on that executor keeps a download waiting. Each
 * screen is built from the intent the previous screen started when its button was clicked.
 */
package com.cylatra.tools.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.TestHost;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.CustomizeActivity;
import com.cylatra.application.SettingsActivity;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.featured.FeaturedHolder;
import com.cylatra.application.launcher.LauncherActivity;
import com.cylatra.application.selector.adapter.HolderPromo;
import com.cylatra.stubs.CrossPromoServer;
import com.cylatra.ui.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Featured apps and the customize list's promo tiles against the cross-promo stand-in (stubs/cross_promo),
 * which the run points at with -Dcylatra.promo.base=http://127.0.0.1:8765/ (pom, surefire).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrossPromoTest {

    /**
     * Must equal the port in the cylatra.promo.base property the run sets; the screens fetch from
     * that address, not from this constant.
     */
    private static final int PORT = 8765;

    // ExternalStorage keeps the downloaded lists for the life of the process, and the images in files/cache0
    // of the first application it saw; each test starts (and leaves) them as a fresh install would.
    @Before
    @After
    public void forgetDownloads() {
        // The server goes down first so the two loads below cannot succeed.
        CrossPromoServer.stop();
        ExternalStorage.loadCrossPromoIcon(null);      // with the server down, a refresh that fails drops the list
        ExternalStorage.loadCrossPromoFeatured(null);
        // Waits for those failing loads to answer, so the cache folder is deleted after they are
        // done.
        drainDownloads();
        // cache0 under the app's files folder is where downloaded images are written, as the cache
        // test checks.
        delete(new File(ContextCarrier.get().getFilesDir(), "cache0"));
    }

    @Test
    public void featuredAppsWaitForTheServerListAndTapOpensStorePage() throws Exception {
        CrossPromoServer.start(PORT);
        CustomizeActivity customize = openCustomize();
        List<HolderPromo> tiles = promoTiles(customize);
        CountDownLatch hold = new CountDownLatch(1);   // keeps the list download queued while the screen comes up
        // Blocks the serial executor with a task that waits on the latch; every AsyncTask queued
        // later waits behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException ignored) { } });
        FeaturedActivity featured;
        RecyclerView grid;
        try {
            tiles.get(0).image.performClick();            // the "more" tile
            featured = Robolectric.buildActivity(FeaturedActivity.class,
                    TestHost.awaitStarted(customize, FeaturedActivity.class)).setup().get();
            grid = featured.findViewById(R.id.recycler_featured);
            // Runs the posted main-thread work so the screen has done everything it would before
            // the download answers.
            ShadowLooper.idleMainLooper();
            // no list before the download answers, rather than the bundled one as if it had failed
            assertNull(grid.getAdapter());
        } finally {
            // Released in finally so a failed assertion does not leave the executor blocked for
            // the tests that follow.
            hold.countDown();
        }
        // Two items, each with a bitmap, only once both the server list and its images have
        // arrived.
        TestHost.await(() -> featuredItems(grid).size() == 2
                && featuredItems(grid).stream().allMatch(h -> bitmap(h.imageFeatured) != null), "server's featured list");
        List<FeaturedHolder> items = featuredItems(grid);
        assertEquals(List.of("Aurora Waves", "Nebula Drift"), titles(items));
        // Image sizes tell the server images apart from bundled art: 6x8 and 8x6.
        assertEquals(List.of("6x8", "8x6"), List.of(size(items.get(0).imageFeatured), size(items.get(1).imageFeatured)));

        items.get(1).itemView.performClick();
        // Tapping the second item starts a view intent whose link carries the app id and a
        // referrer naming the server as its source.
        Intent store = shadowOf(featured).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.cylatra.demo.nebula"
                + "&referrer=utm_source%3Dfeatured_apps_server", store.getDataString());
    }

    @Test
    public void launcherPreDownloadFillsTheCacheThePromoTilesAndFeaturedScreenRead() throws Exception {
        CrossPromoServer.start(PORT);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Waiting until settings has been started gives the launcher time to run its start-up
        // work.
        TestHost.awaitStarted(launcher, SettingsActivity.class);
        // Lets the launcher's downloads, and any they queue, complete while the server is still
        // up.
        drainDownloads();
        CrossPromoServer.stop();                        // from here on only what the launcher fetched can show

        CustomizeActivity customize = openCustomize();
        List<HolderPromo> tiles = promoTiles(customize);
        // Four tiles: "more" plus three server icons, the last already holding its bitmap.
        TestHost.await(() -> tiles.size() >= 4 && bitmap(tiles.get(3).image) != null, "server icons");
        // Sizes 4x4, 5x5 and 6x6 are the server's icons, read from the cache because the server is
        // down by now.
        assertEquals(List.of("4x4", "5x5", "6x6"),
                List.of(size(tiles.get(1).image), size(tiles.get(2).image), size(tiles.get(3).image)));

        tiles.get(0).image.performClick();
        FeaturedActivity featured = Robolectric.buildActivity(FeaturedActivity.class,
                TestHost.awaitStarted(customize, FeaturedActivity.class)).setup().get();
        RecyclerView grid = featured.findViewById(R.id.recycler_featured);
        TestHost.await(() -> featuredItems(grid).size() == 2
                && featuredItems(grid).stream().allMatch(h -> bitmap(h.imageFeatured) != null), "cached featured images");
        // 6x8 is the first server featured image, so the featured grid also read the launcher's
        // cache.
        assertEquals("6x8", size(featuredItems(grid).get(0).imageFeatured));
    }

    @Test
    public void withTheServerDownBothFallBackToTheBundledLists() {
        // No server is started here, so every download fails.
        CustomizeActivity customize = openCustomize();
        drainDownloads();                               // the failed downloads have answered
        List<HolderPromo> tiles = promoTiles(customize);
        assertEquals(3, tiles.size());                  // "more" and the two bundled apps, no padding
        // sameAs compares the tile's pixels with the bundled drawable decoded afresh.
        assertTrue(bundled(R.drawable.featured_aurora).sameAs(bitmap(tiles.get(1).image)));
        assertTrue(bundled(R.drawable.featured_nebula).sameAs(bitmap(tiles.get(2).image)));

        tiles.get(0).image.performClick();
        FeaturedActivity featured = Robolectric.buildActivity(FeaturedActivity.class,
                TestHost.awaitStarted(customize, FeaturedActivity.class)).setup().get();
        // The featured screen's own failing download must answer before the bundled list shows.
        drainDownloads();
        RecyclerView grid = featured.findViewById(R.id.recycler_featured);
        // Three items, since the bundled list has one more app than the server's two.
        TestHost.await(() -> featuredItems(grid).size() == 3, "bundled featured list");
        List<FeaturedHolder> items = featuredItems(grid);
        assertEquals(List.of("Aurora Waves", "Nebula Drift", "Comet Trail"), titles(items));
        assertTrue(bundled(R.drawable.featured_comet).sameAs(bitmap(items.get(2).imageFeatured)));
    }

    @Test
    public void imageCacheKeepsWhatARogueServerSendsInsideItsFolder() throws Exception {
        // Port 0 lets the system pick a free port; every request gets the same 200 answer with a
        // 3-byte body.
        HttpServer rogue = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rogue.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        rogue.start();
        try {
            String icons = "http://127.0.0.1:" + rogue.getAddress().getPort() + "/cross_promo/icon/";
            File files = ContextCarrier.get().getFilesDir();
            download(icons + "a.png");
            // The cached file's path is the full URL text under cache0, so a plain name lands
            // inside cache0.
            assertTrue(new File(files, "cache0/" + icons + "a.png").exists());
            download(icons + "../../../../../escaped.png");    // a preview name that climbs out of cache0
            // Five .. segments climb from icon through cross_promo, the host, http: and cache0 to
            // the files folder itself; nothing may appear there.
            assertFalse(new File(files, "escaped.png").exists());
        } finally {
            rogue.stop(0);
        }
    }

    // ---------------------------------------------------------------------------------------------------

    private static CustomizeActivity openCustomize() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Clicking the live wallpaper button makes settings start the customize screen;
        // awaitStarted returns that intent.
        settings.findViewById(R.id.button_live_wallpaper).performClick();
        CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class,
                TestHost.awaitStarted(settings, CustomizeActivity.class)).setup().get();
        RecyclerView list = customize.findViewById(R.id.recycler_customize);
        // Waits until the option list has an adapter and at least one laid-out row.
        TestHost.await(() -> list.getAdapter() != null && list.getChildCount() > 0, "option list");
        return customize;
    }

    /** Scrolls the option list down to the promo section, as the user does; the first tile is "more". */
    private static List<HolderPromo> promoTiles(Activity customize) {
        RecyclerView list = customize.findViewById(R.id.recycler_customize);
        // Each poll that finds no visible promo tile scrolls down half the list's height and tries
        // again.
        TestHost.await(() -> {
            if (!holders(list, HolderPromo.class).isEmpty()) return true;
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        }, "promo tiles");
        ((GridLayoutManager) list.getLayoutManager())
                .scrollToPositionWithOffset(holders(list, HolderPromo.class).get(0).getAdapterPosition(), 0);
        // Scrolling the first promo tile to the top requests a layout; the holders are read only
        // once it has run.
        TestHost.await(() -> !list.isLayoutRequested(), "list layout");
        return holders(list, HolderPromo.class);
    }

    private static List<FeaturedHolder> featuredItems(RecyclerView grid) {
        return holders(grid, FeaturedHolder.class);
    }

    /** Visible holders of that kind in adapter order; blank promo padding tiles left out. */
    private static <T extends RecyclerView.ViewHolder> List<T> holders(RecyclerView list, Class<T> kind) {
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder h = list.getChildViewHolder(list.getChildAt(i));
            // Visibility 0 is View.VISIBLE; a promo holder with a hidden image is a padding tile
            // and is skipped.
            if (kind.isInstance(h) && !(h instanceof HolderPromo && ((HolderPromo) h).image.getVisibility() != 0))
                found.add(kind.cast(h));
        }
        // Child order need not follow adapter order after scrolling, so the holders are sorted by
        // adapter position.
        found.sort(Comparator.comparingInt(RecyclerView.ViewHolder::getAdapterPosition));
        return found;
    }

    private static List<String> titles(List<FeaturedHolder> items) {
        List<String> titles = new ArrayList<>();
        for (FeaturedHolder h : items) titles.add(h.textTitle.getText().toString());
        return titles;
    }

    private static Bitmap bitmap(ImageView view) {
        Drawable d = view.getDrawable();
        // null when no drawable or a non-bitmap one is set, which the waits treat as not loaded
        // yet.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static String size(ImageView view) {
        Bitmap b = bitmap(view);
        // Width x height, for example 6x8, or null when there is no bitmap.
        return b == null ? null : b.getWidth() + "x" + b.getHeight();
    }

    private static Bitmap bundled(int drawable) {
        return BitmapFactory.decodeResource(ContextCarrier.get().getResources(), drawable);
    }

    /** Waits until the background downloads queued so far, and those their answers queue, have answered. */
    private static void drainDownloads() {
        // Two rounds: the first no-op task runs after everything queued so far, the second after
        // what those answers queued.
        for (int round = 0; round < 2; round++) {
            boolean[] done = {false};
            // execute() uses the serial executor, so this empty task finishing means every task
            // ahead of it has finished.
            new AsyncTask<Void, Void, Void>() {
                @Override protected Void doInBackground(Void... none) { return null; }
                // onPostExecute runs on the main thread, so the wait must let the main looper run
                // for the flag to be set.
                @Override protected void onPostExecute(Void none) { done[0] = true; }
            }.execute();
            TestHost.await(() -> done[0], "queued downloads");
        }
    }

    private static void download(String url) {
        boolean[] answered = {false};
        ExternalStorage.loadImageFromBytes(url, new FileDownloadOnDemand<byte[]>() {
            @Override public void onSuccess(byte[] data) { answered[0] = true; }
            // Every download is expected to succeed, since the server answers each request, so an
            // error fails the test at once.
            @Override public void onError() { throw new AssertionError("download failed: " + url); }
        }, true);
        TestHost.await(() -> answered[0], url);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children go first because a folder must be empty to delete; listFiles gives null for a
        // plain file or a missing path.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }
}
