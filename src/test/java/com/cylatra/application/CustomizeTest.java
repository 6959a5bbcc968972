/*
 * Drives the customize screens end to end. Each editing test opens SettingsActivity, clicks its
 * live wallpaper button and builds the CustomizeActivity that the click started, then waits until
 * the option list is laid out. Options are found by their preference key and option index through
 * the adapter, so a test taps the same row holder a user would. Edits are checked on the ChoiceMap
 * the screen's live surface draws, which is read by reflection, and against ChoiceManager's saved
 * map to tell editing apart from saving. The @Before step clears static caches and the rating, and
 * installs a fake media provider and player info so a sound can resolve and play.
 */
package com.cylatra.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.TestHost;
import com.cylatra.application.ads.DisplayInterstitialActivity;
import com.cylatra.application.selector.adapter.CustomizeCard;
import com.cylatra.application.selector.adapter.CustomizeRecyclerAdapter;
import com.cylatra.application.selector.adapter.HelperCustomize;
import com.cylatra.application.selector.adapter.HolderItem;
import com.cylatra.application.selector.adapter.HolderItemButton;
import com.cylatra.application.selector.adapter.HolderItemField;
import com.cylatra.application.selector.adapter.HolderItemSlider;
import com.cylatra.application.selector.adapter.HolderItemText;
import com.cylatra.application.selector.adapter.HolderRate;
import com.cylatra.application.selector.adapter.HolderTitleCategory;
import com.cylatra.application.selector.graphics.generator.PreviewMagictouch;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.lib.dialogs.TornadoDlgInputBuilder;
import com.cylatra.lib.dialogs.TornadoDlgRateBadBuilder;
import com.cylatra.lib.dialogs.TornadoDlgRateBuilder;
import com.cylatra.lib.dialogs.TornadoDlgRateGoodBuilder;
import com.cylatra.ui.R;
import com.cylatra.util.BitDecoder;
import com.cylatra.util.TornadoUtilGeneral;
import com.cylatra.wallpaperengine.WallpaperImplementation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The customize screens, entered from the settings screen's Customize button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomizeTest {

    /**
     * The one notification sound. Its last segment, 7, is the id the Ringtones provider returns in
     * its single row.
     */
    private static final String CHIME = "content://media/internal/audio/media/7";

    /** The device's notification sounds: one chime. */
    public static class Ringtones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.toString().startsWith("content://media/internal/")) cursor.addRow(new Object[] {7, "Chime", "Chime", "chime"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Kept as a field so a test can pause, stop and later restart the same customize activity, as
     * happens when the screen is left for the interstitial and then returned to.
     */
    private ActivityController<CustomizeActivity> controller;
    /**
     * The option list found by open(); adapter() and row() both read it.
     */
    private RecyclerView list;

    @Before
    public void freshProcess() {
        // a new process: no saved map or option cards cached yet, not rated, a device with one notification sound
        ReflectionHelpers.setStaticField(ChoiceManager.class, "sDefaultChoiceMap", null);
        ReflectionHelpers.setStaticField(HelperCustomize.class, "sCards", null);
        // A rating of 0 is what lets the preview's star panel and the rate dialogs appear in the
        // tests below.
        TornadoAppPreferences.USER_RATE.setValue(0);
        Robolectric.setupContentProvider(Ringtones.class, "media");
        // Gives the chime a 400 ms duration and no preparation delay, so a player made for it can
        // start, finish and be released within a wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(CHIME), new ShadowMediaPlayer.MediaInfo(400, 0));
    }

    private CustomizeActivity open() {
        // Follows the user's route to the screen. awaitStarted captures the intent the Customize
        // button actually started, so CustomizeActivity is built with whatever the settings screen
        // put into that intent.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.button_live_wallpaper).performClick();
        Intent intent = TestHost.awaitStarted(settings, CustomizeActivity.class);
        controller = Robolectric.buildActivity(CustomizeActivity.class, intent).setup();
        list = controller.get().findViewById(R.id.recycler_customize);
        // The wait needs an adapter, items and laid-out children, because row() can only find
        // holders for positions that are bound to views.
        TestHost.await(() -> adapter() != null && adapter().getItemCount() > 0 && list.getChildCount() > 0, "the option list");
        return controller.get();
    }

    private CustomizeRecyclerAdapter adapter() {
        return (CustomizeRecyclerAdapter) list.getAdapter();
    }

    /** The choices the live surface of the screen draws. */
    private static ChoiceMap live(Activity activity) {
        // The map is read straight off the surface view's field. It is the object the screen
        // edits, so getValue on it later also sees changes made after this call.
        return ReflectionHelpers.getField(activity.findViewById(R.id.surfaceview), "mChoiceMap");
    }

    /** Scrolls the list to the row of the option (-1: the row of the preference itself) and returns its holder. */
    private <T extends RecyclerView.ViewHolder> T row(String key, int option, Class<T> type) {
        CustomizeRecyclerAdapter adapter = adapter();
        // Scans every adapter position for a row whose preference key and group index both match.
        // For example, row("clock_style_v3", 2, HolderItem.class) stops at the clock tile with
        // option index 2.
        for (int p = 0; p < adapter.getItemCount(); p++) {
            if (!key.equals(adapter.getPreferenceFromAdapterPosition(p).getPreference())
                    || adapter.getGroupIndexFromAdapterPosition(p) != option) continue;
            int position = p;
            // Scrolling makes the position bound, and the wait lasts until its holder exists,
            // because findViewHolderForAdapterPosition returns null for rows that are off screen.
            list.scrollToPosition(position);
            TestHost.await(() -> list.findViewHolderForAdapterPosition(position) != null, key + " row");
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A holder of another class does not end the search; the loop goes on to later
            // positions with the same key and index.
            if (type.isInstance(holder)) return type.cast(holder);
        }
        throw new AssertionError("no " + type.getSimpleName() + " for " + key + " " + option);
    }

    private static int cardIndex(String title) {
        List<CustomizeCard> cards = HelperCustomize.getCardsCategories();
        // The card's index is also the order of its icon in the category bar, so callers turn it
        // into a child index there.
        for (int i = 0; i < cards.size(); i++) if (cards.get(i).getTitle().equals(title)) return i;
        throw new AssertionError("no card " + title);
    }

    private static Fragment awaitDialog(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        // Dialogs are shown as fragments under the tag "fragment_dialog". A fragment of another
        // type under that tag does not count, so the wait holds until the expected dialog takes
        // the tag.
        TestHost.await(() -> type.isInstance(activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog")),
                type.getSimpleName());
        return activity.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
    }

    @Test
    public void categoryBarScrollsAndTilesChangeTheLiveSurface() {
        CustomizeActivity activity = open();
        android.widget.LinearLayout bar = activity.findViewById(R.id.layout_selector_items);
        // Spacers sit between the icons, so n cards give 2n-1 children and the icon of card i is
        // child 2i. For example, 5 cards make 9 children, and card 1's icon is child 2.
        assertEquals("an icon per card, spaced", HelperCustomize.getCardsCategories().size() * 2 - 1, bar.getChildCount());

        int clock = cardIndex("Clock");
        bar.getChildAt(clock * 2).performClick();
        // The first position of a category is its title row. The wait checks that the click
        // scrolled the list so this row is the first one fully visible.
        int first = adapter().getFirstPositionOfCategory(clock);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        TestHost.await(() -> layout.findFirstCompletelyVisibleItemPosition() == first, "scroll to the clock category");
        assertEquals("Clock", ((HolderTitleCategory) list.findViewHolderForAdapterPosition(first)).textTitle.getText().toString());

        ChoiceMap edited = live(activity);
        // Picks the option after the current one and wraps at the maximum. With a value of 3 and 4
        // options, (3+1)%4 = 0, so the tap always changes the value.
        int option = ((int) edited.getValue("clock_style_v3") + 1) % edited.getMaxOptions("clock_style_v3");
        row("clock_style_v3", option, HolderItem.class).image.performClick();
        assertEquals("the surface draws the tapped clock at once", option, edited.getValue("clock_style_v3"));
        assertNotEquals("not saved before Save", option, ChoiceManager.getDefaultChoiceMap().getValue("clock_style_v3"));
        // The holder is fetched again on each poll, because the tile's foreground mark only shows
        // once the row has been bound again.
        TestHost.await(() -> row("clock_style_v3", option, HolderItem.class).foreground.getVisibility() == View.VISIBLE, "tile marked");
    }

    @Test
    public void slidersTextOptionsSoundAndYourName() {
        CustomizeActivity activity = open();
        ChoiceMap edited = live(activity);

        HolderItemSlider slider = row("clock_size_v4", -1, HolderItemSlider.class);
        float before = (float) edited.getValue("clock_size_v4");
        // The slider shows the stored fraction times 100, so 0.8 in the map shows as 80, with 1 of
        // tolerance.
        assertEquals(before * 100, slider.slider.getValue(), 1f);
        long t = SystemClock.uptimeMillis();
        // A press and release at 15% of the slider's width moves the thumb near the low end, so
        // the value should fall more than 10 below where it started.
        float x = slider.slider.getWidth() * 0.15f, y = slider.slider.getHeight() / 2f;
        slider.slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        slider.slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue("the slider moved", slider.slider.getValue() < before * 100 - 10);
        // The map holds the slider's value divided by 100, matched within 0.001.
        assertEquals(slider.slider.getValue() / 100f, (float) edited.getValue("clock_size_v4"), 0.001f);

        // Parallax has three text options, and (v+1)%3 picks the next one, wrapping 2 back to 0.
        int parallax = ((int) edited.getValue("background_parallax_v3") + 1) % 3;
        row("background_parallax_v3", parallax, HolderItemText.class).text.performClick();
        assertEquals(parallax, edited.getValue("background_parallax_v3"));
        // assertSame requires the font tile to hold the very Typeface instance that
        // getTypefaceFromAssets(0) returns, not just an equal one.
        assertSame("each font tile is written in its font", TornadoUtilGeneral.getTypefaceFromAssets(0),
                row("yourname_typeface_v3", 0, HolderItemText.class).text.getTypeface());

        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the list's size counts how many times
        // a sound was started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Option 1 of the sound is the device's one tone, the chime that Ringtones serves.
        row("magictouch_sound_v3", 1, HolderItemText.class).text.performClick();
        assertEquals(1, edited.getValue("magictouch_sound_v3"));
        assertEquals("the chosen sound plays", 1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertEquals(DataSource.toDataSource(CHIME), shadowOf(players.get(0)).getDataSource());
        // full volume plays at 1, each player is let go once played, a sound past the tones is OFF
        edited.setValue("magictouch_volume_v4", 1f);
        row("magictouch_sound_v3", 1, HolderItemText.class).text.performClick();
        assertEquals(1f, shadowOf(players.get(1)).getLeftVolume(), 0f);
        TestHost.await(() -> players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END), "the players let go");
        assertEquals("OFF", PreviewMagictouch.getMagictouchSoundName(5));

        HolderItemField name = row("yourname_text_v3", 0, HolderItemField.class);
        // An empty name row offers its add button, which opens the input dialog.
        assertEquals(View.VISIBLE, name.buttonAdd.getVisibility());
        name.buttonAdd.performClick();
        TornadoDlgInputBuilder dialog = (TornadoDlgInputBuilder) awaitDialog(activity, TornadoDlgInputBuilder.class);
        ((TextView) dialog.requireView().findViewById(R.id.input_edittext)).setText("Ana");
        // The dialog's yes button writes the typed text into the edited map straight away, without
        // a Save.
        dialog.requireView().findViewById(R.id.button_yes).performClick();
        assertEquals("Ana", edited.getValue("yourname_text_v3"));
        // The row is fetched again on each poll, because the name only appears once its holder is
        // bound again.
        TestHost.await(() -> "Ana".contentEquals(row("yourname_text_v3", 0, HolderItemField.class).text.getText()), "name shown");
    }

    @Test
    public void galleryImageIsSavedSelectedAndOnlyUserImagesAreRemoved() throws Exception {
        CustomizeActivity activity = open();
        // Indexes are zero-based and user images come after the others, so the next saved image
        // gets index total.
        int total = LoaderImageBackground.getNumberOfTotalBackgrounds();
        int users = LoaderImageBackground.getNumberOfUserBackgrounds();

        // the "Your pictures" tile shows its colorPrimary icon on a fill of another colour
        HolderItemButton gallery = row("background_add_v3", 0, HolderItemButton.class);
        int primary = activity.getColor(R.color.colorPrimary);
        // Some colorPrimary pixels are needed, but fewer than half of the tile's area.
        long icon = TestHost.count(gallery.image, c -> c == primary);
        assertTrue("icon pixels: " + icon, icon > 0 && icon < gallery.image.getWidth() * gallery.image.getHeight() / 2);
        gallery.image.performClick();
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestHost.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.intent.getAction())) found[0] = next;
            return found[0] != null;
        }, "the gallery request");
        ShadowActivity.IntentForResult request = found[0];
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Writes a 400x640 red PNG into the cache folder and returns its file URI as the picker's
        // result.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(400, 640, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        ChoiceMap edited = live(activity);
        // The new image is selected at index total, the position where it was appended.
        TestHost.await(() -> Integer.valueOf(total).equals(edited.getValue("background_style_v3")), "the new image selected");
        assertEquals(users + 1, LoaderImageBackground.getNumberOfUserBackgrounds());
        Bitmap saved = LoaderImageBackground.getBackground(total);
        // The picked image was 400 wide and is stored 800 wide. The pixel at (400, 640) must still
        // be red, with its red channel over 200 and its green under 60.
        assertEquals(800, saved.getWidth());
        assertTrue(Color.red(saved.getPixel(400, 640)) > 200 && Color.green(saved.getPixel(400, 640)) < 60);
        // The background category gains exactly one tile, making total + 1.
        TestHost.await(() -> adapter().getAllIndexesForCategory("background_style_v3").size() == total + 1, "its tile");
        assertEquals(View.VISIBLE, row("background_style_v3", total, HolderItem.class).foreground.getVisibility());
        // The new tile must show more than 1000 reddish pixels once its thumbnail has loaded.
        TestHost.await(() -> TestHost.count(row("background_style_v3", total, HolderItem.class).image,
                c -> Color.red(c) > 200 && Color.green(c) < 60) > 1000, "the photo on its tile");

        // A long click on built-in image 0 only shows a toast, and the count of backgrounds stays
        // at total + 1.
        row("background_style_v3", 0, HolderItem.class).image.performLongClick();
        TestHost.await(() -> "We cannot delete default images".equals(ShadowToast.getTextOfLatestToast()), "refusal");
        assertEquals(total + 1, LoaderImageBackground.getNumberOfTotalBackgrounds());

        // A long click on the user's image removes it, and the selection falls back to background
        // 0.
        row("background_style_v3", total, HolderItem.class).image.performLongClick();
        TestHost.await(() -> LoaderImageBackground.getNumberOfUserBackgrounds() == users
                && Integer.valueOf(0).equals(edited.getValue("background_style_v3")), "the image removed");
        TestHost.await(() -> adapter().getAllIndexesForCategory("background_style_v3").size() == total, "its tile gone");
    }

    /** The user's photos load, and go, in the order they were saved, whatever order the folder lists. */
    @Test
    public void userPhotosKeepTheOrderTheyWereSavedIn() {
        // The index that the first of the new photos gets.
        int first = LoaderImageBackground.getNumberOfTotalBackgrounds();
        List<Integer> colours = new ArrayList<>(List.of(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW));
        for (int colour : colours) {
            Bitmap photo = Bitmap.createBitmap(40, 64, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colour);
            LoaderImageBackground.save(photo, LoaderImageBackground.ImageType.GALLERY);
        }
        try {
            // Removes the second photo, the green one, and drops it from the list of expected
            // colours too. The list is then RED, BLUE, YELLOW at first, first+1 and first+2.
            LoaderImageBackground.remove(LoaderImageBackground.getType(first + 1));
            colours.remove(1);
            for (int i = 0; i < colours.size(); i++) {
                int shown = LoaderImageBackground.loadBitmapBackground(first + i).getPixel(400, 640), saved = colours.get(i);
                // The summed channel differences must stay under 60, which allows small shifts in
                // the stored colour while telling red, green, blue and yellow apart.
                assertTrue("photo " + i, Math.abs(Color.red(shown) - Color.red(saved)) + Math.abs(Color.green(shown) - Color.green(saved))
                        + Math.abs(Color.blue(shown) - Color.blue(saved)) < 60);
            }
        } finally {
            // Each pass removes whatever sits at index first, until the count is back where it
            // started, so later tests see the same number of user images.
            while (LoaderImageBackground.getNumberOfTotalBackgrounds() > first)
                LoaderImageBackground.remove(LoaderImageBackground.getType(first));
        }
    }

    @Test
    public void previewTogglesPanelsAndStarsRate() {
        CustomizeActivity activity = open();
        Button preview = activity.findViewById(R.id.button_preview);
        View bar = activity.findViewById(R.id.layout_selector_items), rate = activity.findViewById(R.id.layout_rate);

        // Preview hides the list and the category bar, and relabels its button "Edit". With the
        // rating at 0, it shows the star panel.
        preview.performClick();
        assertEquals("Edit", preview.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.VISIBLE, rate.getVisibility());

        activity.onBackPressed();
        assertFalse("back in preview goes back to editing", activity.isFinishing());
        assertEquals("Preview", preview.getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, rate.getVisibility());

        preview.performClick();
        // Five stars store a rating of 5, hide the panel and open the good-rating dialog.
        rate.findViewById(R.id.star5).performClick();
        assertEquals(5, (int) TornadoAppPreferences.USER_RATE.getValue());
        assertEquals(View.GONE, rate.getVisibility());
        awaitDialog(activity, TornadoDlgRateGoodBuilder.class);
    }

    @Test
    public void saveKeepsChoicesThenPreviewAppliesAndEditGoesBack() {
        CustomizeActivity activity = open();
        ChoiceMap edited = live(activity);
        // Picks the next clock option with the same wraparound, so Save has a real change to keep.
        int option = ((int) edited.getValue("clock_style_v3") + 1) % edited.getMaxOptions("clock_style_v3");
        row("clock_style_v3", option, HolderItem.class).image.performClick();

        // Save starts the interstitial activity. The saved map must already hold the option when
        // that intent is seen.
        activity.findViewById(R.id.button_done).performClick();
        Intent toAd = TestHost.awaitStarted(activity, DisplayInterstitialActivity.class);
        assertEquals(option, ChoiceManager.getDefaultChoiceMap().getValue("clock_style_v3"));
        // getNewMapFromPersistent builds a map from storage, so a match there shows the choice was
        // written and not only held in memory.
        assertEquals("kept after a restart", option, ChoiceManager.getNewMapFromPersistent().getValue("clock_style_v3"));
        // Pauses and stops the customize screen as the interstitial covers it, so that restarting
        // it later replays the return.
        controller.pause().stop();

        DisplayInterstitialActivity ad = Robolectric.buildActivity(DisplayInterstitialActivity.class, toAd).setup().get();
        Intent toPreview = TestHost.awaitStarted(ad, CustomizePreviewActivity.class);
        CustomizePreviewActivity preview = Robolectric.buildActivity(CustomizePreviewActivity.class, toPreview).setup().get();
        // assertSame requires the preview to draw ChoiceManager's saved map object itself, not a
        // copy of it.
        assertSame("the preview draws the saved wallpaper", ChoiceManager.getDefaultChoiceMap(), live(preview));
        TestHost.Surface surface = new TestHost.Surface(180, 320);
        ((SurfaceHolder.Callback) preview.findViewById(R.id.surfaceview)).surfaceChanged(surface, PixelFormat.RGBA_8888, 180, 320);
        surface.awaitFrame();

        // Apply asks the system to change the live wallpaper, naming WallpaperImplementation as
        // the component.
        preview.findViewById(R.id.text_apply).performClick();
        Intent apply = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, apply.getAction());
        ComponentName component = apply.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(preview, WallpaperImplementation.class), component);

        // Edit finishes the preview. Resuming the stopped customize screen then brings up the rate
        // dialog, since the rating is still 0.
        preview.findViewById(R.id.text_edit).performClick();
        assertTrue(preview.isFinishing());
        controller.restart().resume();
        awaitDialog(activity, TornadoDlgRateBuilder.class);
    }

    @Test
    public void multiChoiceTilesToggleTheirOwnOption() {
        CustomizeActivity activity = open();
        ChoiceMap edited = live(activity);
        HolderItem element = row("element_style_v3", 0, HolderItem.class);
        // element_style_v3 packs one bit per element, and tile 0 flips bit 0. Two taps put it back
        // where it was, and the other tiles' bits are left alone.
        boolean shown = BitDecoder.getBit((int) edited.getValue("element_style_v3"), 0);
        element.image.performClick();
        assertEquals(!shown, BitDecoder.getBit((int) edited.getValue("element_style_v3"), 0));
        element.image.performClick();
        assertEquals(shown, BitDecoder.getBit((int) edited.getValue("element_style_v3"), 0));
    }

    @Test
    public void lowRatingInTheListRecordsItAndOpensTheBadDialog() {
        CustomizeActivity activity = open();
        // The rate row is the last item, so the list is scrolled there and its children are polled
        // until a HolderRate is bound.
        list.scrollToPosition(adapter().getItemCount() - 1);
        HolderRate[] rate = new HolderRate[1];
        TestHost.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof HolderRate) rate[0] = (HolderRate) holder;
            }
            return rate[0] != null;
        }, "the rate row");
        // Two stars store a rating of 2 and light star 2 while star 3 keeps its dialog-star
        // drawable. Then the bad-rating dialog opens and names the number of stars.
        rate[0].star2.performClick();
        assertEquals(2, (int) TornadoAppPreferences.USER_RATE.getValue());
        assertEquals(R.drawable.ic_star_on, shadowOf(rate[0].star2.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icx_star_dialog, shadowOf(rate[0].star3.getDrawable()).getCreatedFromResId());
        Fragment bad = awaitDialog(activity, TornadoDlgRateBadBuilder.class);
        assertEquals("You rated 2 stars", ((TextView) bad.requireView().findViewById(R.id.subtitle)).getText().toString());
    }
}
