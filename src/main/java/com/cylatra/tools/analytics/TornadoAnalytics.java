/*
 * Turns app moments into fixed analytics event names and forwards them through ExternalAnalytics.
 * Covered moments include screen back presses, rating dialogs, GDPR dialogs, customize clicks, app
 * opens and cross-promotion clicks. Most methods log one bare event. Some attach one string
 * parameter, such as the package name, device brand or an option name, and a few log several
 * events per call. The methods keep no state, so they can be called in any order once
 * ExternalAnalytics can log.
 */
package com.cylatra.tools.analytics;

import android.os.Build;

import com.cylatra.application.ContextCarrier;
import com.cylatra.ui.R;

public class TornadoAnalytics {

    public static void trackCrossPromo() {
        ExternalAnalytics.track("Control_CrossPromo_Liquid_Click");
    }

    public static void trackControlOpenCustomize() {
        ExternalAnalytics.track("Control_SOpen_Customize");
    }

    public static void trackControlOpenBack() {
        ExternalAnalytics.track("Control_SOpen_BackPressed");
    }

    public static void trackControlOptionsBack() {
        ExternalAnalytics.track("Control_SOptions_BackPressed");
    }

    public static void trackControlFeaturedBack() {
        ExternalAnalytics.track("Control_SFeatured_BackPressed");
    }

    /**
     * Logs two events per rating: one named by the star count, so 4 gives Control_Rate_4, and
     * Control_Rate_All for the total. The count is not range-checked, so any int becomes part of
     * the name.
     */
    public static void trackControlRate(int numberStars) {
        ExternalAnalytics.track("Control_Rate_" + numberStars);
        ExternalAnalytics.track("Control_Rate_All");
    }

    public static void trackReview() {
        ExternalAnalytics.track("Control_ReviewSend");
    }

    public static void trackDialogAsoRateShow() {
        ExternalAnalytics.track("dgasorate_show");
    }

    public static void trackDialogAsoRateStar1() {
        ExternalAnalytics.track("dgasorate_star1");
    }

    public static void trackDialogAsoRateStar2() {
        ExternalAnalytics.track("dgasorate_star2");
    }

    public static void trackDialogAsoRateStar3() {
        ExternalAnalytics.track("dgasorate_star3");
    }

    public static void trackDialogAsoRateStar4() {
        ExternalAnalytics.track("dgasorate_star4");
    }

    public static void trackDialogAsoRateStar5() {
        ExternalAnalytics.track("dgasorate_star5");
    }

    public static void trackDialogAsoRateGoodShow() {
        ExternalAnalytics.track("dgasorategood_show");
    }

    public static void trackDialogAsoRateGoodStore4() {
        ExternalAnalytics.track("dgasorategood_store4");
    }

    public static void trackDialogAsoRateGoodStore5() {
        ExternalAnalytics.track("dgasorategood_store5");
    }

    public static void trackDialogAsoRateGoodStoreBug() {
        ExternalAnalytics.track("dgasorategood_storebug");
    }

    public static void trackDialogAsoRateBadShow() {
        ExternalAnalytics.track("dgasoratebad_show");
    }

    /**
     * First-launch path, logging three events: AppOpened_First with the trimmed package name, then
     * the ack_name string resource, then the device brand.
     */
    public static void trackOpenedAppFirstTime() {
        ExternalAnalytics.trackWithParam("AppOpened_First", ContextCarrier.getTrimmedPackageName());
        trackAccountDownload();
        trackMobileBrand();
    }

    public static void trackAccountDownload() {
        // The parameter is the ack_name string resource, read through the context held by
        // ContextCarrier.
        ExternalAnalytics.trackWithParam("Account_Download", ContextCarrier.get().getString(R.string.ack_name));
    }

    public static void trackMobileBrand() {
        // The parameter is the manufacturer and model joined by one space.
        ExternalAnalytics.trackWithParam("Phone_Brand", Build.MANUFACTURER + " " + Build.MODEL);
    }

    public static void trackOpenedApp() {
        ExternalAnalytics.trackWithParam("AppOpened_All", ContextCarrier.getTrimmedPackageName());
    }

    public static void trackOpenedAppFromWallpaper() {
        ExternalAnalytics.track("AppOpened_FromWallpaper");
    }

    public static void trackRecyclerOption(String optionName) {
        ExternalAnalytics.trackWithParam("Customize_Item_Click", optionName);
    }

    public static void trackRecyclerOptionCamera() {
        ExternalAnalytics.track("Customize_Item_Click_Camera");
    }

    public static void trackOptionCategory() {
        ExternalAnalytics.track("Customize_Category_Click");
    }

    /**
     * Logs two events per click. The first is named after the source's src, for example
     * CrossPromo_Featured. The second is CrossPromo_All, whose value packs the source code, the
     * type code and the app name.
     */
    public static void trackCrossPromo(CrossSource where, CrossType crossType, String name) {
        ExternalAnalytics.track("CrossPromo_" + where.getSrc()); // Cross Click (Group)
        // For example, FEATURED, SERVER and the name Liquid give "fese_Liquid". The two prefixes
        // plus the underscore take 5 characters.
        String shortName = where.shortName + crossType.shortName + "_" + name;
        // The value is capped at 25 characters, so at most 20 characters of the name survive.
        // Math.min keeps shorter strings whole and stops substring from going past the end.
        ExternalAnalytics.trackWithParam("CrossPromo_All", shortName.substring(0, Math.min(shortName.length(), 25))); // Cross Click (total)
    }

    public static void trackGDPROpenShort() {
        ExternalAnalytics.track("GDPREU_OpenShort");
    }

    public static void trackGDPRMoreDetails() {
        ExternalAnalytics.track("GDPREU_MoreDetailsFromShort");
    }

    public static void trackGDPRShortFormNo() {
        ExternalAnalytics.track("GDPREU_ResponseNoShort");
    }

    public static void trackGDPRShortFormYes() {
        ExternalAnalytics.track("GDPREU_ResponseYesShort");
    }

    public static void trackGDPRDetailFormNo() {
        ExternalAnalytics.track("GDPREU_ResponseNoDetail");
    }

    public static void trackGDPRDetailFormYes() {
        ExternalAnalytics.track("GDPREU_ResponseYesDetail");
    }

    public static void trackGDPRMoreDetailsFromOptions() {
        ExternalAnalytics.track("GDPREU_MoreDetailsFromOptions");
    }

    public static void trackGDPRErrorOpenSettings() {
        ExternalAnalytics.track("GDPREU_ErrorOpenSettings");
    }

    public static void trackGDPRShortFinished() {
        ExternalAnalytics.track("GDPREU_ShortDialogFinished");
    }

    public static void trackGDPRShortBackPressed() {
        ExternalAnalytics.track("GDPREU_ShortDialogBackPressed");
    }

    /**
     * Where a cross-promotion click came from. src builds the per-source event name, and shortName
     * is the first two-letter code in the CrossPromo_All value.
     */
    public enum CrossSource {
        ICON_PAGER("IconOptions", "io"), FEATURED("Featured", "fe"), BANNER_CUSTOMIZE("BannerCustom", "bc");

        private String src;
        private String shortName;

        CrossSource(String src, String shortName) {
            this.src = src;
            this.shortName = shortName;
        }

        public String getSrc() {
            return src;
        }
    }

    /**
     * Kind of the clicked cross-promotion entry. shortName supplies the second two-letter code in
     * the CrossPromo_All value.
     */
    public enum CrossType {
        SERVER("Server", "se"), LOCAL("local", "lo");

        private String src;
        private String shortName;

        CrossType(String src, String shortName) {
            this.src = src;
            this.shortName = shortName;
        }

        public String getSrc() {
            return src;
        }
    }
}
