/*
 * Maps each choice key to the code that draws its option thumbnails or writes its option labels.
 * getPreviewBitmap switches on the key and passes the option index to a Preview generator,
 * returning null for keys with no thumbnail. getPreviewString covers the keys shown as text and
 * returns an empty string for the rest. The keys are the same strings that HelperCustomize uses
 * for its rows, so a key added there needs a case here before its options show anything.
 */
package com.cylatra.application.selector.graphics;

import android.graphics.Bitmap;

import com.cylatra.application.selector.graphics.generator.PreviewBackground;
import com.cylatra.application.selector.graphics.generator.PreviewChoiceSpeed;
import com.cylatra.application.selector.graphics.generator.PreviewClock;
import com.cylatra.application.selector.graphics.generator.PreviewElement;
import com.cylatra.application.selector.graphics.generator.PreviewEmoji;
import com.cylatra.application.selector.graphics.generator.PreviewMagictouch;
import com.cylatra.application.selector.graphics.generator.PreviewYourname;
import com.cylatra.choices.ChoiceMap;

/**
 * picks the generator of the thumb or the label of each choice option
 */
public class PreviewGenerator {

    /**
     * generates the thumb of an option, null for the choices shown as text or field
     */
    public static Bitmap getPreviewBitmap(String key, int option, ChoiceMap choiceMap) {

        // A switch on a String throws NullPointerException for a null key, such as the rate row's
        // key, so callers must not pass one.
        switch (key) {
            case "background_style_v3": return PreviewBackground.getBackgroundPreview(option);
            // The layer thumbnail also depends on the chosen layer set, read from the map; it is 0
            // when the map is null or holds no Integer there.
            case "background_layers_v3": return PreviewBackground.getBackgroundLayerPreview(option, getInt(choiceMap, "background_layerset_v3"), null);
            case "background_frame_v3": return PreviewBackground.getBackgroundFrame(option);
            case "background_add_v3": return PreviewBackground.getBackgroundAddIcon(option);

            case "decoration_style_v3": return PreviewBackground.getBackgroundDecoration(option, true);

            case "element_style_v3": return PreviewElement.getElementStyle(option, true);
            case "element_number_v4": return PreviewElement.getElementNumbers(option);
            case "element_size_v4": return PreviewElement.getElementSize(option);
            case "element_size_delta_v4": return PreviewElement.getElementSizeDelta(option);

            // The three speed keys share one generator, so the same option index gives the same
            // speed thumbnail for decorations, elements and emoji.
            case "decoration_speed_v4":
            case "element_speed_v4":
            case "emoji_speed_v4": return PreviewChoiceSpeed.getSpeed(option);

            case "clock_style_v3": return PreviewClock.getClockStyle(option);
            case "clock_position_v3": return PreviewClock.getClockPosition(option);
            case "clock_size_v4": return PreviewClock.getClockSize(option);

            case "yourname_pattern_v3": return PreviewYourname.getYournamePattern(option);
            case "yourname_color_v3": return PreviewYourname.getYournameColor(option);
            case "yourname_size_v4": return PreviewYourname.getYournameSize(option);
            case "yourname_position_v3": return PreviewYourname.getYournamePosition(option);

            case "emoji_animation_v3": return PreviewEmoji.getEmojiAnimation(option);
            case "emoji_number_v4": return PreviewEmoji.getEmojiNumbers(option);
            case "emoji_size_v4": return PreviewEmoji.getEmojiSize(option);

            case "magictouch_style_v3": return PreviewMagictouch.getMagictouchStyle(option);
            case "magictouch_volume_v4": return PreviewMagictouch.getMagictouchVolume(option);

            default: return null;
        }
    }

    /**
     * the label of an option shown as text, empty for the others
     */
    public static String getPreviewString(String key, int option) {

        switch (key) {
            case "background_parallax_v3": return PreviewBackground.getParallaxName(option);
            case "background_shuffle_v3": return PreviewBackground.getShuffleName(option);
            // Every font option returns the same sample text, whatever the index.
            case "yourname_typeface_v3": return "Aa Bb";
            case "magictouch_sound_v3": return PreviewMagictouch.getMagictouchSoundName(option);

            default: return "";
        }
    }

    private static int getInt(ChoiceMap choiceMap, String key) {
        Object value = choiceMap == null ? null : choiceMap.getValue(key);
        // instanceof also rejects null, so a missing key or a value stored as another type, such
        // as a Long, yields 0 instead of throwing.
        return value instanceof Integer ? (Integer) value : 0;
    }
}
