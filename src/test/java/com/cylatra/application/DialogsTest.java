/*
 * Checks the rate prompt that appears when the customize screen comes back after a save, using
 * ShellTest's install, screen and dialog helpers. saveAndReturn clicks Save, waits for the
 * interstitial intent, then takes the same controller through pause, stop, restart, start and
 * resume instead of running the interstitial, and this return is what shows the prompt. The tests
 * click the prompt's buttons and stars, then check the dialog that follows, the stored rating, the
 * never flag, and whether later saves ask again.
 */
package com.cylatra.application;

import static com.cylatra.application.ShellTest.STORE;
import static com.cylatra.application.ShellTest.dialogView;
import static com.cylatra.application.ShellTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cylatra.TestHost;
import com.cylatra.app.R;
import com.cylatra.application.ads.DisplayInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The rate dialogs the customize screen asks after a save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest {

    @Before
    public void freshInstall() throws Exception {
        // A new ShellTest instance is created only to run its fresh offline install, so each test
        // here starts from that state.
        new ShellTest().freshInstallOffline();
    }

    /** Saves, comes back from the interstitial screen, and returns the dialog then shown (or null). */
    static View saveAndReturn(ActivityController<CustomizeActivity> c) {
        c.get().findViewById(R.id.button_done).performClick();
        TestHost.awaitStarted(c.get(), DisplayInterstitialActivity.class);
        // This chain of lifecycle calls stands in for leaving to the interstitial and coming back;
        // the interstitial activity itself is not built.
        c.pause().stop().restart().start().resume();
        // dialogView gives the view of the dialog being shown, or null when there is none.
        return dialogView(c.get());
    }

    @Test
    public void fourStarsOfferTheStorePage() {
        ActivityController<CustomizeActivity> c = ShellTest.openCustomize();
        View rate = saveAndReturn(c);
        assertNotNull("no rate prompt after saving", rate);
        assertEquals("Do you like our app?", text(rate, R.id.title));
        // Four stars lead to the good-rating dialog. Its yes button opens the store page for the
        // app's package and logs an event named after the star count.
        rate.findViewById(R.id.star4).performClick();

        View good = dialogView(c.get());
        assertEquals("You are our most valued user!", text(good, R.id.title));
        assertEquals("You rated 4 stars!", text(good, R.id.subtitle));
        assertEquals("RATE ON STORE", text(good, R.id.button_yes));
        good.findViewById(R.id.button_yes).performClick();
        Intent store = ShellTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE + c.get().getPackageName(), store.getDataString());
        assertTrue(ShellTest.logged("event dgasorategood_store4"));

        // After rating, a further save shows no prompt, and the rating stays stored as the int
        // "user_rate".
        assertNull("asked again after rating", saveAndReturn(c));
        assertEquals(4, TornadoAppPreferences.getPrefs().getInt("user_rate", 0));
    }

    @Test
    public void notNowAsksAgainDontAskAgainStopsAskingAndThreeStarsSaySorry() throws Exception {
        ActivityController<CustomizeActivity> c = ShellTest.openCustomize();
        View rate = saveAndReturn(c);
        // The prompt's button_yes carries "NOT NOW", and clicking it closes the prompt without
        // setting any flag.
        assertEquals("NOT NOW", text(rate, R.id.button_yes));
        rate.findViewById(R.id.button_yes).performClick();
        assertNull(dialogView(c.get()));
        rate = saveAndReturn(c);
        assertNotNull("not asked again after NOT NOW", rate);
        c.recreate(); // turned while asked, its buttons still do their work
        rate = dialogView(c.get());
        assertEquals("DON'T ASK AGAIN", text(rate, R.id.button_no));
        // DON'T ASK AGAIN closes the prompt and stores rate_dialog_never as true.
        rate.findViewById(R.id.button_no).performClick();
        assertNull(dialogView(c.get()));
        assertTrue(TornadoAppPreferences.getPrefs().getBoolean("rate_dialog_never", false));
        assertNull("asked again after DON'T ASK AGAIN", saveAndReturn(c));
        // Dropping the cached preferences makes the next check read them back from storage, which
        // shows the never flag was written and not only cached.
        ShellTest.dropCachedPreferences();
        assertNull("asked again once the preferences are read back", saveAndReturn(c));

        // the preview's own stars, shown while the app is not rated
        c.get().findViewById(R.id.button_preview).performClick();
        View stars = c.get().findViewById(R.id.layout_rate);
        assertEquals(View.VISIBLE, stars.getVisibility());
        // Three stars open the sorry dialog, which names the count, and hide the star panel; its
        // yes button closes it.
        stars.findViewById(R.id.star3).performClick();
        View sorry = dialogView(c.get());
        assertEquals("Sorry to hear that :(", text(sorry, R.id.title));
        assertEquals("You rated 3 stars", text(sorry, R.id.subtitle));
        assertFalse(stars.isShown());
        sorry.findViewById(R.id.button_yes).performClick();
        assertNull(dialogView(c.get()));
    }
}
