/*
 * Maps each stored setting key string to its default value and looks defaults up by key through
 * getDefault(). Most defaults are compile-time constants; the bitmask defaults come from counts in
 * TAppConfig and two others from integer resources, and all of these are computed once, when the
 * object is first initialized. Because the resource reads go through ContextCarrier,
 * ContextCarrier.set() has to run before anything touches ChoiceKeys, or the resource-based
 * defaults fall back to 0.
 */
package com.cylatra.choices

import com.cylatra.application.ContextCarrier
import com.cylatra.base.R

object ChoiceKeys
{
    const val BACKGROUND_STYLE = "background_style_v3"
    const val BACKGROUND_STYLE_DEFAULT = 0

    const val BACKGROUND_LAYERS = "background_layers_v3"
    // One bit per available background layer, offset by 100
    @JvmField
    val BACKGROUND_LAYERS_DEFAULT: Int = run {
        // Sets the low n bits, which gives 2^n − 1 before the offset: with n = 3 the sum is 1 + 2
        // + 4 = 7, stored as 107; with n of 0 or less the loop is skipped and the default is 100.
        var layers = 0
        // Read only once, at object initialization, so a later change in the layer count does not
        // update this default.
        val n = TAppConfig.getApplicationBackgroundLayers()
        for (i in 0 until n) {
            layers += 0x1 shl i
        }
        layers += 100
        layers
    }

    const val BACKGROUND_LAYERSET = "background_layerset_v3"
    const val BACKGROUND_LAYERSET_DEFAULT = 0

    const val BACKGROUND_PARALLAX = "background_parallax_v3"
    // Declared var, so unlike the other defaults it can be reassigned later, and getDefault()
    // returns whatever value it holds at call time; it is 0 if no context was set when the object
    // initialized.
    @JvmField
    var BACKGROUND_PARALLAX_DEFAULT = ContextCarrier.get()?.resources?.getInteger(R.integer.default_option_background_parallax) ?: 0

    const val BACKGROUND_FRAME = "background_frame_v3"
    const val BACKGROUND_FRAME_DEFAULT = 0

    const val BACKGROUND_SHUFFLE = "background_shuffle_v3"
    const val BACKGROUND_SHUFFLE_DEFAULT = 0

    const val BACKGROUND_ADD = "background_add_v3"
    const val BACKGROUND_ADD_DEFAULT = -1

    const val DECORATION_STYLE = "decoration_style_v3"
    const val DECORATION_STYLE_DEFAULT = 0

    const val DECORATION_SPEED = "decoration_speed_v4"
    const val DECORATION_SPEED_DEFAULT = 0.6666666f

    const val EMOJI_ITEMS = "emoji_items_v3"
    const val EMOJI_ITEMS_DEFAULT = ""

    const val EMOJI_NUMBER = "emoji_number_v4"
    const val EMOJI_NUMBER_DEFAULT = 0.25f

    const val EMOJI_SIZE = "emoji_size_v4"
    const val EMOJI_SIZE_DEFAULT = 0.75f

    const val EMOJI_SPEED = "emoji_speed_v4"
    const val EMOJI_SPEED_DEFAULT = 0.5f

    const val EMOJI_ANIMATION = "emoji_animation_v3"
    const val EMOJI_ANIMATION_DEFAULT = 0

    const val ELEMENT_STYLE = "element_style_v3"
    // One bit per available element state, offset by 100
    @JvmField
    val ELEMENT_STYLE_DEFAULT: Int = run {
        // Built the same way as the layer mask: with 2 states the sum is 1 + 2 = 3, stored as 103.
        var states = 0
        val n = TAppConfig.getApplicationElementStates()
        for (i in 0 until n) {
            states += 0x1 shl i
        }
        states += 100
        states
    }

    const val ELEMENT_NUMBER = "element_number_v4"
    const val ELEMENT_NUMBER_DEFAULT = 0.272727f

    const val ELEMENT_SIZE = "element_size_v4"
    const val ELEMENT_SIZE_DEFAULT = 0.1639344f

    const val ELEMENT_SIZE_DELTA = "element_size_delta_v4"
    const val ELEMENT_SIZE_DELTA_DEFAULT = 0.25f

    const val ELEMENT_SPEED = "element_speed_v4"
    const val ELEMENT_SPEED_DEFAULT = 0.6666666f

    const val CLOCK_STYLE = "clock_style_v3"
    // A val, so if the context was missing at initialization this stays 0 for the life of the
    // process.
    @JvmField
    val CLOCK_STYLE_DEFAULT: Int = ContextCarrier.get()?.resources?.getInteger(R.integer.default_option_clock_style) ?: 0

    const val CLOCK_POSITION = "clock_position_v3"
    const val CLOCK_POSITION_DEFAULT = 4

    const val CLOCK_SIZE = "clock_size_v4"
    const val CLOCK_SIZE_DEFAULT = 0.75f

    const val YOURNAME_PATTERN = "yourname_pattern_v3"
    const val YOURNAME_PATTERN_DEFAULT = 0

    const val YOURNAME_POSITION = "yourname_position_v3"
    const val YOURNAME_POSITION_DEFAULT = 4

    const val YOURNAME_SIZE = "yourname_size_v4"
    const val YOURNAME_SIZE_DEFAULT = 0.75f

    const val YOURNAME_TEXT = "yourname_text_v3"
    const val YOURNAME_TEXT_DEFAULT = ""

    const val YOURNAME_TYPEFACE = "yourname_typeface_v3"
    const val YOURNAME_TYPEFACE_DEFAULT = 0

    const val YOURNAME_COLOR = "yourname_color_v3"
    const val YOURNAME_COLOR_DEFAULT = 0

    const val MAGICTOUCH_STYLE = "magictouch_style_v3"
    const val MAGICTOUCH_STYLE_DEFAULT = 100

    const val MAGICTOUCH_VOLUME = "magictouch_volume_v4"
    const val MAGICTOUCH_VOLUME_DEFAULT = 0.5f

    const val MAGICTOUCH_SOUND = "magictouch_sound_v3"
    const val MAGICTOUCH_SOUND_DEFAULT = 0

    // Returns an Int, Float or String depending on the key, so callers must cast to the type of
    // the matching _DEFAULT constant; keys are matched by string equality.
    fun getDefault(key: String): Any {
        return when (key) {
            BACKGROUND_STYLE -> BACKGROUND_STYLE_DEFAULT
            BACKGROUND_LAYERS -> BACKGROUND_LAYERS_DEFAULT
            BACKGROUND_LAYERSET -> BACKGROUND_LAYERSET_DEFAULT
            BACKGROUND_PARALLAX -> BACKGROUND_PARALLAX_DEFAULT
            BACKGROUND_FRAME -> BACKGROUND_FRAME_DEFAULT
            BACKGROUND_SHUFFLE -> BACKGROUND_SHUFFLE_DEFAULT
            BACKGROUND_ADD -> BACKGROUND_ADD_DEFAULT
            DECORATION_STYLE -> DECORATION_STYLE_DEFAULT
            DECORATION_SPEED -> DECORATION_SPEED_DEFAULT
            EMOJI_ITEMS -> EMOJI_ITEMS_DEFAULT
            EMOJI_NUMBER -> EMOJI_NUMBER_DEFAULT
            EMOJI_SIZE -> EMOJI_SIZE_DEFAULT
            EMOJI_SPEED -> EMOJI_SPEED_DEFAULT
            EMOJI_ANIMATION -> EMOJI_ANIMATION_DEFAULT
            ELEMENT_STYLE -> ELEMENT_STYLE_DEFAULT
            ELEMENT_NUMBER -> ELEMENT_NUMBER_DEFAULT
            ELEMENT_SIZE -> ELEMENT_SIZE_DEFAULT
            ELEMENT_SIZE_DELTA -> ELEMENT_SIZE_DELTA_DEFAULT
            ELEMENT_SPEED -> ELEMENT_SPEED_DEFAULT
            CLOCK_STYLE -> CLOCK_STYLE_DEFAULT
            CLOCK_POSITION -> CLOCK_POSITION_DEFAULT
            CLOCK_SIZE -> CLOCK_SIZE_DEFAULT
            YOURNAME_PATTERN -> YOURNAME_PATTERN_DEFAULT
            YOURNAME_POSITION -> YOURNAME_POSITION_DEFAULT
            YOURNAME_SIZE -> YOURNAME_SIZE_DEFAULT
            YOURNAME_TEXT -> YOURNAME_TEXT_DEFAULT
            YOURNAME_TYPEFACE -> YOURNAME_TYPEFACE_DEFAULT
            YOURNAME_COLOR -> YOURNAME_COLOR_DEFAULT
            MAGICTOUCH_STYLE -> MAGICTOUCH_STYLE_DEFAULT
            MAGICTOUCH_VOLUME -> MAGICTOUCH_VOLUME_DEFAULT
            MAGICTOUCH_SOUND -> MAGICTOUCH_SOUND_DEFAULT
            else -> 0
        }
    }
}
