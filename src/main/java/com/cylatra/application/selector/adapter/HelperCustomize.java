/*
 * Builds the option cards of the customize screen once and caches them in a static field.
 * loadAsyncCards queues the build on a single background thread, while getCardsCategories,
 * synchronized on the class, returns the cached list or builds it, so a caller arriving during the
 * background build waits and then gets that same list. A preference row is kept only when the
 * default choice map gives its key more than zero options, and a card only when it kept at least
 * one row; the closing Done card skips both tests.
 */
package com.cylatra.application.selector.adapter;

import android.content.res.Resources;

import com.cylatra.application.ContextCarrier;
import com.cylatra.choices.ChoiceManager;
import com.cylatra.choices.ChoiceMap;
import com.cylatra.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * builds once the option cards of the customize screen, each with the preferences of its choices
 */
public class HelperCustomize {

    /**
     * A single worker, so queued builds run one after another; the lock in getCardsCategories
     * makes repeats return the cached list.
     */
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    /**
     * Null until the first build finishes, then an unmodifiable view, so no caller can change the
     * shared cards.
     */
    private static List<CustomizeCard> sCards;

    /**
     * builds the cards in background, ahead of use
     */
    public static void loadAsyncCards() {
        // The returned list is dropped; the call only fills sCards so that a later call from the
        // screen finds it ready.
        sExecutor.execute(HelperCustomize::getCardsCategories);
    }

    /**
     * @return the option cards, the same ones on every call
     */
    public static synchronized List<CustomizeCard> getCardsCategories() {
        // Checked under the class lock, so overlapping calls cannot both build; if buildCards
        // throws, sCards stays null and the next call tries again.
        if (sCards == null)
            sCards = Collections.unmodifiableList(buildCards());
        return sCards;
    }

    private static List<CustomizeCard> buildCards() {
        // Resources give the descriptor strings and the custom background flag; they are read on
        // whichever thread runs the build.
        Resources res = ContextCarrier.get().getResources();
        // Rows are filtered against the default choice map, not the user's saved choices, so which
        // rows appear doesn't depend on what the user picked.
        ChoiceMap map = ChoiceManager.getDefaultChoiceMap();
        List<CustomizeCard> cards = new ArrayList<>();

        CustomizeCard card = new CustomizeCard().setTitle("Background").setIconResource(R.drawable.ic_gallery)
                .setDescriptor(res.getString(R.string.options_background));
        add(card, map, new CustomizeCardPreference("background_style_v3", "Background", "Tap to choose, long press to delete your pictures")
                .setDescriptor(res.getString(R.string.option_background)));
        // The Your pictures row needs both the has_custom_background flag and options for its key
        // in the map.
        if (res.getBoolean(R.bool.has_custom_background))
            add(card, map, new CustomizeCardPreference("background_add_v3", "Your pictures", "Add a picture from your gallery")
                    .setDescriptor(res.getString(R.string.option_background_add)));
        add(card, map, new CustomizeCardPreference("background_layers_v3", "Layers", "Show or hide each layer"));
        add(card, map, new CustomizeCardPreference("background_frame_v3", "Frame", null));
        add(card, map, new CustomizeCardPreference("background_parallax_v3", "Parallax", "Tilt your phone to move the layers"));
        add(card, map, new CustomizeCardPreference("background_shuffle_v3", "Shuffle", "Change the background every"));
        // Dropped if empty: for example, when the map gives zero options to both decoration keys,
        // no Decoration card appears and the Elements card follows Background directly.
        addCard(cards, card);

        card = new CustomizeCard().setTitle("Decoration").setIconResource(R.drawable.icx_category_decoration);
        add(card, map, new CustomizeCardPreference("decoration_style_v3", "Decoration", null));
        add(card, map, new CustomizeCardPreference("decoration_speed_v4", "Speed", null));
        addCard(cards, card);

        card = new CustomizeCard().setTitle("Elements").setIconResource(R.drawable.icx_category_element);
        add(card, map, new CustomizeCardPreference("element_style_v3", "Elements", "Tap to show or hide each one"));
        add(card, map, new CustomizeCardPreference("element_number_v4", "Number", null));
        add(card, map, new CustomizeCardPreference("element_size_v4", "Size", null));
        add(card, map, new CustomizeCardPreference("element_size_delta_v4", "Size variation", null));
        add(card, map, new CustomizeCardPreference("element_speed_v4", "Speed", null));
        addCard(cards, card);

        card = new CustomizeCard().setTitle("Clock").setIconResource(R.drawable.icx_category_clock);
        add(card, map, new CustomizeCardPreference("clock_style_v3", "Clock", null));
        add(card, map, new CustomizeCardPreference("clock_position_v3", "Position", null));
        add(card, map, new CustomizeCardPreference("clock_size_v4", "Size", null));
        addCard(cards, card);

        card = new CustomizeCard().setTitle("Your name").setIconResource(R.drawable.icx_category_yourname);
        add(card, map, new CustomizeCardPreference("yourname_text_v3", "Your name", "Write your name on the wallpaper"));
        add(card, map, new CustomizeCardPreference("yourname_typeface_v3", "Font", null));
        add(card, map, new CustomizeCardPreference("yourname_color_v3", "Color", null));
        add(card, map, new CustomizeCardPreference("yourname_pattern_v3", "Pattern", null));
        add(card, map, new CustomizeCardPreference("yourname_size_v4", "Size", null));
        add(card, map, new CustomizeCardPreference("yourname_position_v3", "Position", null));
        addCard(cards, card);

        card = new CustomizeCard().setTitle("Emoji").setIconResource(R.drawable.ic_emoji);
        add(card, map, new CustomizeCardPreference("emoji_items_v3", "Emoji", "Add the emoji to float on the wallpaper"));
        add(card, map, new CustomizeCardPreference("emoji_animation_v3", "Animation", null));
        add(card, map, new CustomizeCardPreference("emoji_number_v4", "Number", null));
        add(card, map, new CustomizeCardPreference("emoji_size_v4", "Size", null));
        add(card, map, new CustomizeCardPreference("emoji_speed_v4", "Speed", null));
        addCard(cards, card);

        card = new CustomizeCard().setTitle("Magic touch").setIconResource(R.drawable.ic_sound);
        add(card, map, new CustomizeCardPreference("magictouch_style_v3", "Magic touch", "Touch the screen to see them"));
        add(card, map, new CustomizeCardPreference("magictouch_sound_v3", "Sound", null)
                .setDescriptor(res.getString(R.string.option_magic_touch_sound)));
        add(card, map, new CustomizeCardPreference("magictouch_volume_v4", "Volume", null)
                .setDescriptor(res.getString(R.string.option_magic_touch_volume)));
        addCard(cards, card);

        // last card: the rate section and the policy
        cards.add(new CustomizeCard().setTitle("Done").setIconResource(R.drawable.ic_star_on)
                .setDescriptor(res.getString(R.string.options_done))
                .addPreference(new CustomizeCardPreference(null, "Rate us", "Tell us how you like the wallpaper")));

        // Returned mutable; getCardsCategories wraps it before sharing it.
        return cards;
    }

    // a preference is shown only when its choice has options in this app
    private static void add(CustomizeCard card, ChoiceMap map, CustomizeCardPreference preference) {
        // The Done card's rate row has a null key and is added with addPreference directly, so
        // this lookup never sees a null key.
        if (map.getMaxOptions(preference.getPreference()) > 0)
            card.addPreference(preference);
    }

    private static void addCard(List<CustomizeCard> cards, CustomizeCard card) {
        if (card.getPreferenceSize() > 0)
            cards.add(card);
    }
}
