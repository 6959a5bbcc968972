/*
 * Robolectric tests drive the app shell from a launcher intent onward. Each test builds one
 * activity, taps its views, takes the intent it started through TestHost.awaitStarted, and builds
 * the next activity from that intent. Outcomes are read from Robolectric shadows: started intents,
 * the latest dialog, the notification and alarm managers, and log lines under the analytics tag.
 * The setup step resets process-wide state before every test: cached preference values, stored
 * preferences and the static promo lists. The helpers launchToSettings, openSettings and
 * openCustomize build on one another, so a change to the settings entry path reaches every test
 * that uses them.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.TestHost;
import com.cylatra.app.R;
import com.cylatra.application.ads.DisplayInterstitialActivity;
import com.cylatra.application.featured.FeaturedActivity;
import com.cylatra.application.featured.FeaturedHolder;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.application.gdpr.GDPRShortActivity;
import com.cylatra.application.launcher.LauncherActivity;
import com.cylatra.application.open.NotificationsReceiver;
import com.cylatra.application.open.SplashDialog;
import com.cylatra.application.selector.adapter.HolderPromo;
import com.cylatra.lib.dialogs.HowToDialog;
import com.cylatra.stubs.CrossPromoServer;
import com.cylatra.tools.storage.ExternalStorage;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** The app shell, from the launcher icon on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellTest {

    /**
     * Prefix of the store-page address; the featured test appends a package name and a referrer to
     * it and compares the result with the data string of the started intent.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Each test is a fresh install with no network: the preferences (those of the first application of this process,
     * which ContextCarrier keeps, with values cached in static fields) and the downloaded promo lists outlive a test,
     * and the cross-promo stand-in may be listening on the test port: it is stopped, so the downloads fail as offline.
     */
    @Before
    public void freshInstallOffline() throws Exception {
        // Caches are dropped before storage is cleared; otherwise a cached value could still be
        // returned after its stored value is gone.
        dropCachedPreferences();
        // commit() writes synchronously, so the cleared state is already in storage before any
        // activity of the test reads it.
        TornadoAppPreferences.getPrefs().edit().clear().commit();
        // Each name must match a static field declared on ExternalStorage; getDeclaredField throws
        // NoSuchFieldException for a wrong name, which fails the setup of every test.
        for (String list : new String[] {"jsonCrossPromoFeatured", "jsonCrossPromoIcon", "jsonCrossPromoBanner"}) {
            Field f = ExternalStorage.class.getDeclaredField(list);
            f.setAccessible(true);
            // The first null stands for "no instance", which only works because these fields are
            // static.
            f.set(null, null);
        }
        CrossPromoServer.stop();
    }

    /** Forgets the values the app's preferences cache, so that they are read back from storage. */
    static void dropCachedPreferences() throws Exception {
        // cachedValue is declared on TornadoGeneralPreferences, so this one Field object can clear
        // the cache of every preference instance, whatever its subclass.
        Field cached = TornadoGeneralPreferences.class.getDeclaredField("cachedValue");
        cached.setAccessible(true);
        // getFields returns only public fields, so a preference held in a non-public field keeps
        // its cache; f.get(null) also assumes each matching field is static.
        for (Field f : TornadoAppPreferences.class.getFields())
            if (TornadoGeneralPreferences.class.isAssignableFrom(f.getType())) cached.set(f.get(null), null);
    }

    /**
     * The Robolectric application of the current test, used for strings, system services and the
     * started-activity queue.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher with the same action and category the home screen sends, runs it through
     * setup, and returns only the intent it starts for SettingsActivity, without building that
     * activity.
     */
    static Intent launchToSettings() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        return TestHost.awaitStarted(launcher, SettingsActivity.class);
    }

    /**
     * Unlike launchToSettings, this one fully sets up the settings screen from the launcher's
     * intent, so the callers get a resumed, visible SettingsActivity.
     */
    static SettingsActivity openSettings() {
        return Robolectric.buildActivity(SettingsActivity.class, launchToSettings()).setup().get();
    }

    /**
     * Returns the controller rather than the activity so that callers can still drive its
     * lifecycle.
     */
    static ActivityController<CustomizeActivity> openCustomize() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.button_live_wallpaper).performClick();
        ActivityController<CustomizeActivity> c =
                Robolectric.buildActivity(CustomizeActivity.class, TestHost.awaitStarted(settings, CustomizeActivity.class)).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler_customize);
        // Waits until the adapter is set and at least one row has been laid out, so callers can
        // look up view holders right away.
        TestHost.await(() -> list.getAdapter() != null && list.getChildCount() > 0, "the customize list");
        return c;
    }

    /** What the app logged to the Firebase stand-in. */
    static List<String> analytics() {
        // Messages are kept in logging order, and each still carries its "event" or "user
        // property" prefix as logged.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) out.add(item.msg);
        return out;
    }

    /**
     * Prefix matching lets a test check an event name without the bundle text that follows it.
     */
    static boolean logged(String start) {
        return analytics().stream().anyMatch(m -> m.startsWith(start));
    }

    /** The view of the dialog fragment the app shows (they all use one tag), or null. */
    static View dialogView(FragmentActivity activity) {
        // Idling first commits pending fragment transactions; a fragment that is found but no
        // longer added counts as no dialog.
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        return f == null || !f.isAdded() ? null : f.getView();
    }

    /** The view is drawn whole inside its window, at least a touch target (48dp) tall. */
    public static void assertInWindow(View view) {
        // Idling lets the pending layout pass run, so the sizes and the visible rectangle are
        // current.
        ShadowLooper.idleMainLooper();
        Rect seen = new Rect();
        assertTrue(view.getGlobalVisibleRect(seen));
        // Sizes are compared as "WxH" strings so a failure shows both. Equal sizes mean no edge of
        // the view is clipped by its window.
        assertEquals(view.getWidth() + "x" + view.getHeight(), seen.width() + "x" + seen.height());
        // The 48dp floor is converted to pixels; for example, at density 2.0 the view must be at
        // least 96 pixels tall.
        assertTrue("height " + view.getHeight(), view.getHeight() >= 48 * view.getResources().getDisplayMetrics().density);
    }

    /**
     * The id must name a TextView under root; another view type throws ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the oldest started intent off the application's queue, or null when none is left,
     * which the GDPR test relies on.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherRunsItsStepsAndOpensSettingsUnderTheSplash() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity is kept as LauncherActivity so that its progress bar can be read after it
        // has started settings.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        LinearProgressIndicator progress = launcher.findViewById(R.id.progressBar);
        Intent next = TestHost.awaitStarted(launcher, SettingsActivity.class);
        // The progress can still be moving after the settings intent has been started, so the test
        // waits for it separately.
        TestHost.await(() -> progress.getProgress() == 100, "the progress to reach its end");
        assertTrue(launcher.isFinishing());

        // The lifecycle is run only up to resume, and the splash is checked at once, before the
        // test waits for anything.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).create().start().resume().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        assertTrue(splash.isShowing());
        assertEquals(app().getString(R.string.app_title), text(splash.getWindow().getDecorView(), R.id.app_title));
        View root = settings.findViewById(R.id.layout_root);
        // The settings content stays invisible while the splash covers it, and turns visible only
        // as the splash hides.
        assertEquals(View.INVISIBLE, root.getVisibility());
        TestHost.await(() -> !splash.isShowing() && root.getVisibility() == View.VISIBLE, "the splash to hide");
        assertFalse(settings.isFinishing());
    }

    /** Settings closed under the splash takes it down, and nothing of the splash runs after. */
    @Test
    public void settingsClosedUnderTheSplashTakesItDown() {
        // The controller is kept so the activity can be destroyed while the splash is still up.
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class, launchToSettings()).create().start().resume();
        SplashDialog splash = (SplashDialog) ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // Destroying settings dismisses the splash at once.
        c.pause().stop().destroy();
        assertFalse(splash.isShowing());
        // A one-element array lets the lambda change the count, because locals used in a lambda
        // must be effectively final.
        int[] finished = {0};
        // The callback is set after the destroy and five seconds of looper time are run, so any
        // timer the splash left would call it; the count must stay at zero.
        splash.setFinishCallback(() -> finished[0]++);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("finished again after its timer", 0, finished[0]);
    }

    /** A preference of any kind comes back from storage, as after a restart. */
    @Test
    public void floatAndSetPreferencesComeBackFromStorage() {
        // Each read uses a new anonymous instance, which starts with no cached value, so getValue
        // must read what setValue stored.
        new TornadoGeneralPreferences<Float>("volume", 0.5f) {}.setValue(0.75f);
        new TornadoGeneralPreferences<Set<String>>("tags", new TreeSet<>()) {}.setValue(new TreeSet<>(Set.of("a", "b")));
        assertEquals(0.75f, new TornadoGeneralPreferences<Float>("volume", 0.5f) {}.getValue(), 0f);
        // A key that was never written returns the default given to its constructor.
        assertEquals(0.25f, new TornadoGeneralPreferences<Float>("unset", 0.25f) {}.getValue(), 0f);
        // Set equality ignores the implementation, so the stored TreeSet is compared to Set.of by
        // its members.
        assertEquals(Set.of("a", "b"), new TornadoGeneralPreferences<Set<String>>("tags", new TreeSet<>()) {}.getValue());
    }

    @Test
    public void settingsButtonsOpenTheirScreensAndDialogs() {
        SettingsActivity settings = openSettings();
        // Offline, no banner loads, so its container takes no height.
        assertEquals("the empty banner's height", 0, settings.findViewById(R.id.native_banner_layout_admob).getHeight());
        assertInWindow(settings.findViewById(R.id.button_live_wallpaper));
        assertInWindow(settings.findViewById(R.id.button_apply_image));
        // The live wallpaper screen is started, and the settings screen and its apply-image button
        // stay in place for the next tap.
        settings.findViewById(R.id.button_live_wallpaper).performClick();
        TestHost.awaitStarted(settings, CustomizeActivity.class);
        View applyImage = settings.findViewById(R.id.button_apply_image);
        assertEquals(View.VISIBLE, applyImage.getVisibility());
        applyImage.performClick();
        TestHost.awaitStarted(settings, ApplyImageWallpaperActivity.class);

        // The how-to link opens its dialog in place; its close button dismisses it.
        settings.findViewById(R.id.text_howto).performClick();
        Dialog howTo = ShadowDialog.getLatestDialog();
        assertTrue(howTo instanceof HowToDialog);
        assertTrue(howTo.isShowing());
        assertEquals("How to apply", text(howTo.getWindow().getDecorView(), R.id.title));
        assertTrue(text(howTo.getWindow().getDecorView(), R.id.message).contains("Select \"Cylatra\""));
        howTo.findViewById(R.id.button_close).performClick();
        assertFalse(howTo.isShowing());

        // The privacy link and the main policy text both start the detail screen; only the second
        // intent is kept and built.
        settings.findViewById(R.id.text_privacy).performClick();
        TestHost.awaitStarted(settings, GDPRDetailActivity.class);
        settings.findViewById(R.id.text_policy_main).performClick();
        Intent policy = TestHost.awaitStarted(settings, GDPRDetailActivity.class);

        GDPRDetailActivity detail = Robolectric.buildActivity(GDPRDetailActivity.class, policy).setup().get();
        WebView web = detail.findViewById(R.id.gdpr_webview);
        // The detail screen loads the policy page into its web view when it is created.
        assertEquals("https://privacy.example/policy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(app().getString(R.string.app_name), text(detail.getWindow().getDecorView(), R.id.text_app_title));
        // Agreeing on the detail screen finishes it and logs the matching consent event.
        detail.findViewById(R.id.button_yes).performClick();
        assertTrue(detail.isFinishing());
        assertTrue(logged("event GDPREU_ResponseYesDetail"));
    }

    @Test
    public void gdprShortButtonsCloseItOrOpenTheDetail() {
        Intent intent = new Intent(app(), GDPRShortActivity.class);
        // Each button gets a fresh activity, because a click finishes the screen it was made on.
        for (int button : new int[] {R.id.button_yes, R.id.text_consent_no}) {
            GDPRShortActivity shortForm = Robolectric.buildActivity(GDPRShortActivity.class, intent).setup().get();
            assertEquals(app().getString(R.string.app_name), text(shortForm.getWindow().getDecorView(), R.id.text_app_title));
            assertEquals(View.VISIBLE, shortForm.findViewById(R.id.layout_root).getVisibility());
            shortForm.findViewById(button).performClick();
            assertTrue(shortForm.isFinishing());
            // The root turns invisible as the screen closes.
            assertEquals(View.INVISIBLE, shortForm.findViewById(R.id.layout_root).getVisibility());
            // Agreeing or declining starts no other screen.
            assertNull(nextStarted());
        }
        // A third instance checks the "more" link, which starts the detail screen and closes the
        // short form.
        GDPRShortActivity shortForm = Robolectric.buildActivity(GDPRShortActivity.class, intent).setup().get();
        TextView more = shortForm.findViewById(R.id.text_gdpr_more);
        assertTrue(more.getText().toString().contains("privacy policy"));
        more.performClick();
        assertEquals(GDPRDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(shortForm.isFinishing());
    }

    @Test
    public void featuredTileListsTheBundledAppsAndATapOpensTheStore() {
        CustomizeActivity customize = openCustomize().get();
        RecyclerView list = customize.findViewById(R.id.recycler_customize);
        // Scans the adapter's view types for the first featured tile; its row must be scrolled
        // into view before a holder exists for it.
        int tile = 0;
        while (list.getAdapter().getItemViewType(tile) != 10) tile++; // CustomizeRecyclerAdapter.TYPE_FEATURED
        list.scrollToPosition(tile);
        // The position is copied into an effectively final local for the lambda.
        int position = tile;
        TestHost.await(() -> list.findViewHolderForAdapterPosition(position) != null, "the featured tile");
        HolderPromo more = (HolderPromo) list.findViewHolderForAdapterPosition(tile);
        // The predicate picks visible pixels whose red channel is below half, and more than 50 of
        // them count as the icon being drawn.
        assertTrue("the \"more\" icon on its card", TestHost.count(more.image, c -> Color.alpha(c) > 0 && Color.red(c) < 128) > 50);
        more.image.performClick();
        Intent open = TestHost.awaitStarted(customize, FeaturedActivity.class);

        FeaturedActivity featured = Robolectric.buildActivity(FeaturedActivity.class, open).setup().get();
        RecyclerView apps = featured.findViewById(R.id.recycler_featured);
        String[] names = app().getResources().getStringArray(R.array.featured_names);
        // The list is full once there is one child for each bundled name.
        TestHost.await(() -> apps.getChildCount() == names.length, "the featured apps");
        for (int i = 0; i < names.length; i++) {
            FeaturedHolder holder = (FeaturedHolder) apps.findViewHolderForAdapterPosition(i);
            assertEquals(names[i], holder.textTitle.getText().toString());
            assertNotNull(holder.imageFeatured.getDrawable());
        }
        // The first bundled package is the one the first row opens.
        String pkg = app().getResources().getStringArray(R.array.featured_packages)[0];
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address is the prefix, the package, and a referrer naming the featured list.
        assertEquals(STORE + pkg + "&referrer=utm_source%3Dfeatured_apps_local", store.getDataString());
        assertTrue(logged("event CrossPromo_Featured"));
        // the click's short name (source, type, package) is cut to 25 characters
        assertTrue(analytics().contains("event CrossPromo_All Bundle[{tornado_value=felo_com.cylatra.demo.aur}]"));
    }

    @Test
    public void featuredTapWithoutAStoreSaysSo() {
        // With activity checking on, starting an intent that no activity handles throws, as on a
        // device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FeaturedActivity featured = Robolectric.buildActivity(FeaturedActivity.class, new Intent(app(), FeaturedActivity.class)).setup().get();
        RecyclerView apps = featured.findViewById(R.id.recycler_featured);
        TestHost.await(() -> apps.getChildCount() > 0, "the featured apps");
        ((FeaturedHolder) apps.findViewHolderForAdapterPosition(0)).buttonInstall.performClick();
        // The failed start makes the screen show its alert dialog fragment instead.
        View alert = dialogView(featured);
        assertNotNull("no market alert", alert);
        assertEquals("Looks like you don't have a market :(", text(alert, R.id.message));
        // Confirming removes the dialog and leaves the featured screen running.
        alert.findViewById(R.id.button_yes).performClick();
        assertNull(dialogView(featured));
        assertFalse(featured.isFinishing());
    }

    @Test
    public void reminderNotificationOpensSettings() {
        openSettings(); // first run: on SDK 31 and later the reminders are not scheduled
        assertTrue(logged("event AppOpened_First"));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // No alarm is scheduled on this first run.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is called directly with each notification id, as a fired reminder would
        // call it.
        new NotificationsReceiver().onReceive(app(), new Intent(app(), NotificationsReceiver.class).putExtra("notification_id", 1001));
        new NotificationsReceiver().onReceive(app(), new Intent(app(), NotificationsReceiver.class).putExtra("notification_id", 1002));
        Notification clock = shadowOf(nm).getNotification(1001);
        assertEquals("Did you know?", shadowOf(clock).getContentTitle().toString());
        assertEquals("You can make your wallpaper shine with a CLOCK!", shadowOf(clock).getContentText().toString());
        assertTrue(shadowOf(nm).getNotification(1002).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Your live wallpaper is customizable"));

        // The notification's tap action is an activity intent for settings, and building settings
        // from it shows the main screen.
        Intent opens = shadowOf(clock.contentIntent).getSavedIntent();
        assertTrue(shadowOf(clock.contentIntent).isActivityIntent());
        assertEquals(SettingsActivity.class.getName(), opens.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opens).setup().get();
        TestHost.await(() -> settings.findViewById(R.id.button_live_wallpaper).isShown(), "the settings screen");
    }

    @Test
    public void analyticsReachFirebaseAndNoFillAdsLetEachScreenGoOn() {
        SettingsActivity settings = openSettings();
        // Both the user property and the app-opened event carry the same value, cut to a fixed
        // length.
        assertTrue(logged("user property app_id=cylatra_com.cylatra.wallpape"));
        assertTrue(analytics().contains("event AppOpened_All Bundle[{tornado_value=cylatra_com.cylatra.wallpape}]"));
        ShadowLooper.idleMainLooper(); // the settings banner answers "no fill"
        settings.findViewById(R.id.button_live_wallpaper).performClick();
        // Opening customize from settings logs its own event before the new screen is built.
        assertTrue(logged("event Control_SOpen_Customize"));
        ActivityController<CustomizeActivity> c =
                Robolectric.buildActivity(CustomizeActivity.class, TestHost.awaitStarted(settings, CustomizeActivity.class)).setup();
        RecyclerView list = c.get().findViewById(R.id.recycler_customize);
        TestHost.await(() -> list.getAdapter() != null && list.getChildCount() > 0, "the customize list");
        c.get().findViewById(R.id.button_done).performClick();
        // Done on customize goes through the interstitial screen, tagged with its source.
        Intent ad = TestHost.awaitStarted(c.get(), DisplayInterstitialActivity.class);
        assertEquals("customize", ad.getStringExtra("source"));

        DisplayInterstitialActivity shown = Robolectric.buildActivity(DisplayInterstitialActivity.class, ad).setup().get();
        // With no ad to show offline, the interstitial screen starts the preview and finishes
        // itself.
        TestHost.awaitStarted(shown, CustomizePreviewActivity.class);
        assertTrue(shown.isFinishing());
    }
}
