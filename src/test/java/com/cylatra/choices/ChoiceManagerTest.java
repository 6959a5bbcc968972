/*
 * Robolectric tests of ChoiceManager. getDefaultChoiceMap returns the map that listeners are
 * attached to, getNewMapFromPersistent builds a separate map from storage, and save takes an
 * edited map. The tests check that a save reaches both the live map's listeners and storage, and
 * that edits to a copy reach neither until it is saved. Preferences are cleared before each test,
 * so every key starts unsaved and takes its default.
 */
package com.cylatra.choices;

import static com.cylatra.choices.ChoiceKeys.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatra.application.TornadoGeneralPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The saved choices: the customize screen edits a copy and saves it; the wallpaper service and the previews read and
 * listen to the process-wide map; a restart reads them back from storage (as getNewMapFromPersistent does).
 */
@RunWith(RobolectricTestRunner.class)
public class ChoiceManagerTest {

    /**
     * Keys the live map reports to the listener, in the order it reports them.
     */
    private final List<String> updates = new ArrayList<>();
    /**
     * Records each key the live map passes to it.
     */
    private final ChoiceMap.ChoiceListener wallpaper = updates::add;

    @Before
    public void nothingSaved() {
        TornadoGeneralPreferences.getPrefs().edit().clear().commit();
    }

    @Test
    public void savedChoiceReachesTheServiceMapAtOnceAndSurvivesARestart() {
        // One key each of integer, text and float type, so each kind is saved and read back.
        Map<String, Object> choices = Map.of(CLOCK_STYLE, 0, YOURNAME_TEXT, "Ada", ELEMENT_SPEED, 0.9f);
        ChoiceMap live = ChoiceManager.getDefaultChoiceMap();
        live.addListener(wallpaper);
        ChoiceMap edited = ChoiceManager.getNewMapFromPersistent();
        choices.forEach(edited::setValue);
        ChoiceManager.save(edited); // what the customize screen's tryToSave() calls

        ChoiceMap restarted = ChoiceManager.getNewMapFromPersistent();
        // The listener is removed before checking, so it does not stay attached to the
        // process-wide map for later tests.
        live.removeListener(wallpaper);
        choices.forEach((key, value) -> {
            // After a save, the live map holds the value, the listener has heard the key, and a
            // map read back from storage has the value too.
            assertEquals(key, value, live.getValue(key));
            assertTrue(key + " not passed on to the wallpaper", updates.contains(key));
            assertEquals(key, value, restarted.getValue(key));
        });
    }

    @Test
    public void editingWithoutSavingLeavesTheSavedChoices() {
        ChoiceMap saved = ChoiceManager.getNewMapFromPersistent();
        saved.setValue(YOURNAME_TEXT, "Ada");
        ChoiceManager.save(saved);
        ChoiceMap live = ChoiceManager.getDefaultChoiceMap();
        live.addListener(wallpaper);

        // A second copy edited without saving must not reach the live map or storage.
        ChoiceMap edited = ChoiceManager.getNewMapFromPersistent();
        edited.setValue(YOURNAME_TEXT, "Bo");
        edited.setValue(BACKGROUND_STYLE, 1);

        live.removeListener(wallpaper);
        // Changing a copy notifies no listener of the live map.
        assertEquals(List.of(), updates);
        for (ChoiceMap map : List.of(live, ChoiceManager.getNewMapFromPersistent())) {
            assertEquals("Ada", map.getValue(YOURNAME_TEXT));
            assertEquals(BACKGROUND_STYLE_DEFAULT, map.getValue(BACKGROUND_STYLE));
        }
    }

    @Test
    public void unsavedChoicesTakeTheirDefaultsAndSavedOnesKeepTheirTypes() {
        ChoiceMap fresh = ChoiceManager.getNewMapFromPersistent();
        // With nothing saved, every key reads as its default from ChoiceKeys.
        for (String key : fresh.getChoiceKeys()) assertEquals(key, INSTANCE.getDefault(key), fresh.getValue(key));

        fresh.setValue(CLOCK_POSITION, 8);
        fresh.setValue(CLOCK_SIZE, 0.3f);
        fresh.setValue(EMOJI_ITEMS, "hi");
        ChoiceManager.save(fresh);
        // a value stored with another type (not by this version) gives the default
        TornadoGeneralPreferences.getPrefs().edit().putString(CLOCK_STYLE, "1").commit();
        ChoiceMap restarted = ChoiceManager.getNewMapFromPersistent();
        for (String key : restarted.getChoiceKeys()) {
            // The type rule: keys ending in "_v4" hold floats, the two text keys hold strings, and
            // all others hold integers.
            Class<?> type = key.endsWith("_v4") ? Float.class : key.equals(YOURNAME_TEXT) || key.equals(EMOJI_ITEMS) ? String.class : Integer.class;
            assertEquals(key, type, restarted.getValue(key).getClass());
        }
        assertEquals(8, restarted.getValue(CLOCK_POSITION));
        assertEquals(0.3f, restarted.getValue(CLOCK_SIZE));
        assertEquals("hi", restarted.getValue(EMOJI_ITEMS));
        assertEquals(CLOCK_STYLE_DEFAULT, restarted.getValue(CLOCK_STYLE));
    }

    @Test
    public void backgroundStyleIsSetBeforeTheLayersItResets() {
        ChoiceMap edited = ChoiceManager.getNewMapFromPersistent();
        edited.setValue(BACKGROUND_STYLE, 1); // resets the layers to all on, and takes the background's layer set
        edited.setValue(BACKGROUND_LAYERS, 1); // then turns layer 1 off
        // Read after both sets, since setting the style replaces the layer value.
        int layers = (Integer) edited.getValue(BACKGROUND_LAYERS);
        ChoiceManager.save(edited);
        // The live map and a map read back from storage both match the edited one.
        for (ChoiceMap map : List.of(ChoiceManager.getDefaultChoiceMap(), ChoiceManager.getNewMapFromPersistent())) {
            assertEquals(1, map.getValue(BACKGROUND_STYLE));
            assertEquals(1, map.getValue(BACKGROUND_LAYERSET));
            assertEquals(layers, map.getValue(BACKGROUND_LAYERS));
        }
    }
}
