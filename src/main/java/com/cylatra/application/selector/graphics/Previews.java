package com.cylatra.application.selector.graphics;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * manages a static Collection of possible thumbs of choices, not all of them are necessary, but
 * once they are created they are available for all app.
 */
public class Previews {

    /**
     * One worker thread runs every generation and invalidation in submission order, so an
     * invalidate queued after an update runs after it.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * One slot per option for each key; a null array means it is rebuilt on the next update.
     */
    private static Map<String, Bitmap[]> sBitmapsMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * generates all previews of the default choice map in background, ahead of use
     */
    public static synchronized void dryLoad() {

        // Any exception ends the whole dry load silently, leaving the remaining keys ungenerated.
        executor.execute(() -> {
            try {

                ChoiceMap map = ChoiceManager.getDefaultChoiceMap();

                for (String key: map.getChoiceKeys()) {
                    int maxOptions = map.getMaxOptions(key);
                    for (int index=0; index<maxOptions; index++)
                        updateOption(key, null, index, map);
                }

            } catch (Exception ignored) {}
        });
    }

    public static void updateOption(final String key, final ImageView imageView, final int optionCandidate, ChoiceMap choiceMap) {

        executor.execute(() -> {
            try {

                // The array length comes from the default choice map, not from the map passed in.
                if (!sBitmapsMap.containsKey(key))
                    sBitmapsMap.put(key, null);

                if (sBitmapsMap.get(key) == null)
                    sBitmapsMap.put(key, new Bitmap[ChoiceManager.getDefaultChoiceMap().getMaxOptions(key)]);

                // fall back to the first option when out of range
                final int option = optionCandidate < 0 || optionCandidate >= sBitmapsMap.get(key).length ? 0 : optionCandidate;

                // avoid to generate again if this bitmap is already generated
                if (sBitmapsMap.get(key) != null && (sBitmapsMap.get(key)[option] == null || sBitmapsMap.get(key)[option].isRecycled())) {
                    // generate bitmap
                    sBitmapsMap.get(key)[option] = PreviewGenerator.getPreviewBitmap(key, option, choiceMap);
                }

                // The bitmap is set on the view's UI thread and checked again there, since a later
                // task may have cleared or recycled it.
                if (imageView != null)
                    imageView.post(() -> {
                        try {
                            if (sBitmapsMap.get(key) != null && sBitmapsMap.get(key)[option] != null && !sBitmapsMap.get(key)[option].isRecycled())
                                imageView.setImageBitmap(sBitmapsMap.get(key)[option]);
                        } catch (Exception ignored) {}
                    });

            } catch (Exception ignored) {}
        });
    }

    // on the generating thread, after the previews already being made, which would store them again
    public static void invalidate(String key, int optionsCount) {

        executor.execute(() -> {
            try {

                // nothing cached for this key
                if (sBitmapsMap.get(key) == null) return;

                // Clears only the first optionsCount slots and keeps the array itself.
                for (int i=0; i<sBitmapsMap.get(key).length && i<optionsCount; i++) {
                    sBitmapsMap.get(key)[i] = null;
                }

            } catch (Exception ignored) {}
        });
    }

    public static void invalidate(String key, int from, int to) {

        executor.execute(() -> {
            try {

                // nothing cached for this key
                if (sBitmapsMap.get(key) == null) return;

                // Clears slots from "from" inclusive to "to" exclusive, then drops the whole array
                // anyway, so the next update allocates a fresh one.
                for (int i=from; i<sBitmapsMap.get(key).length && i<to; i++) {
                    sBitmapsMap.get(key)[i] = null;
                }

                // mark for rebuild
                sBitmapsMap.put(key, null);

            } catch (Exception ignored) {}
        });
    }

    public static void invalidate(String key) {

        try {
            // 100 is the upper bound, so slots at index 100 or beyond stay cached.
            invalidate(key, 100);

        } catch (Exception ignored) {}
    }

    /**
     * when some prefs change, we must refresh all related previews, this is what does!
     */
    public static void invalidateAllRelated(String key, ChoiceMap choiceMap) {

        try {

            // Each pref listed as an invalidator of this key has all its previews cleared.
            if (choiceMap.getInvalidators(key) != null) {
                for (String pref: choiceMap.getInvalidators(key).getPrefs()) {
                    invalidate(pref);
                }
            }

        } catch (Exception ignored) {}
    }

    // text preview of a choice option, empty on failure
    public static String getText(String key, int option) {

        try {
            return PreviewGenerator.getPreviewString(key, option);

        } catch (Exception ignored) {
            return "";
        }
    }
}
