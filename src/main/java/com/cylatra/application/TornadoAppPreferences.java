package com.cylatra.application;

/**
 * The preferences of this app, see {@link TornadoGeneralPreferences}.
 */
public abstract class TornadoAppPreferences<T> extends TornadoGeneralPreferences<T> {

    /**
     * the stars the user rated the app, 0 while not rated
     */
    public static final TornadoAppPreferences<Integer> USER_RATE = new TornadoAppPreferences<Integer>("user_rate", 0) {};

    /**
     * the user asked never to be prompted for a rating again
     */
    public static final TornadoAppPreferences<Boolean> RATE_DIALOG_NEVER = new TornadoAppPreferences<Boolean>("rate_dialog_never", false) {};

    /**
     * the decoration is drawn on the static image wallpaper
     */
    public static final TornadoAppPreferences<Boolean> STATIC_DECORATIONS = new TornadoAppPreferences<Boolean>("static_decorations", true) {};

    /**
     * the user opened the customize screen at least once
     */
    public static final TornadoAppPreferences<Boolean> USER_ENTERED_CUSTOMIZE_SCREEN = new TornadoAppPreferences<Boolean>("user_entered_customize_screen", false) {};

    /**
     * the app has not been opened yet
     */
    public static final TornadoAppPreferences<Boolean> USER_FIRST_RUN = new TornadoAppPreferences<Boolean>("user_first_run", true) {};

    /**
     * the day of the first run in milliseconds, -1 before it
     */
    public static final TornadoAppPreferences<Long> USER_INITIAL_TIME = new TornadoAppPreferences<Long>("user_initial_time", -1L) {};

    /**
     * the days passed from the first run to the last one
     */
    public static final TornadoAppPreferences<Integer> USER_NO_DAY = new TornadoAppPreferences<Integer>("user_no_day", 0) {};

    /**
     * the impressions shown on the current day
     */
    public static final TornadoAppPreferences<Integer> USER_NO_IMPRESSION = new TornadoAppPreferences<Integer>("user_no_impression", 0) {};

    /**
     * the times the app has been opened
     */
    public static final TornadoAppPreferences<Integer> USER_NO_RUN = new TornadoAppPreferences<Integer>("user_no_run", 0) {};

    protected TornadoAppPreferences(String name, T defaultValue) {
        super(name, defaultValue);
    }
}
