/*
 * Shared UI helpers: lazily loaded typefaces, store links with cross-promotion tracking, HTML
 * text, and positioned toasts. Each typeface is read from an asset whose path comes from a string
 * resource, then kept in a static field. ContextCarrier must therefore hold a context before the
 * first call.
 */
package com.cylatra.application;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatra.lib.dialogs.TornadoDlgAlert;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

public class TornadoUtilApplication {

    public static final String MARKET_ACCOUNT = "https://play.google.com/store/apps/developer?id=Sample+Studio";

    private static Typeface sTypefaceDisplay = null;
    private static Typeface sTypefaceSans = null;
    private static Typeface sTypefaceSansMedium = null;
    private static Typeface sTypefaceSansBold = null;

    /**
     * The first call loads the display typeface from the asset path in typeface_display; later
     * calls return the same instance. The three getters below follow the same pattern with their
     * own resources.
     */
    public static Typeface getTypefaceBase() {
        if (sTypefaceDisplay == null) {
            sTypefaceDisplay = Typeface.createFromAsset(ContextCarrier.get().getAssets(), ContextCarrier.get()
                    .getResources().getString(R.string.typeface_display));
        }
        return sTypefaceDisplay;
    }

    public static Typeface getTypefaceRead() {
        if (sTypefaceSans == null) {
            sTypefaceSans = Typeface.createFromAsset(ContextCarrier.get().getAssets(), ContextCarrier.get()
                    .getResources().getString(R.string.typeface_sans));
        }
        return sTypefaceSans;
    }

    public static Typeface getTypefaceReadMedium() {
        if (sTypefaceSansMedium == null) {
            sTypefaceSansMedium = Typeface.createFromAsset(ContextCarrier.get().getAssets(), ContextCarrier.get()
                    .getResources().getString(R.string.typeface_sans_medium));
        }
        return sTypefaceSansMedium;
    }

    public static Typeface getTypefaceReadBold() {
        if (sTypefaceSansBold == null) {
            sTypefaceSansBold = Typeface.createFromAsset(ContextCarrier.get().getAssets(), ContextCarrier.get()
                    .getResources().getString(R.string.typeface_sans_bold));
        }
        return sTypefaceSansBold;
    }

    /**
     * Keeps what precedes the first &, so "com.example.app&referrer=x" gives "com.example.app". A
     * link without & comes back unchanged.
     */
    public static String getPackageNameFromLink(String link) {
        if (link.contains("&")) {
            return link.split("&")[0];
        }
        return link;
    }

    /**
     * Opens the store page, then records the cross promotion. Tracking happens even when no store
     * app could be opened, because openMarketApp handles that failure itself.
     */
    public static void manageLink(Context context, String packageName, TornadoAnalytics.CrossSource source,
            TornadoAnalytics.CrossType type) {
        openMarketApp(context, packageName);
        TornadoAnalytics.trackCrossPromo(source, type, packageName);
    }

    public static void openMarketApp(Context c, String pkName) {
        String marketLink = "https://play.google.com/store/apps/details?id=" + pkName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketLink));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (Exception e) {
            // Any exception from starting the activity, not only a missing handler, shows this
            // dialog instead.
            TornadoDlgAlert.makeNewDlg(c, null, "Looks like you don't have a market :(", "OK", null, null,
                    null);
        }
    }

    public static void openMarketAccount(Context c) {
        TornadoUtilApplication.openMarketAccount(c, MARKET_ACCOUNT);
    }

    /**
     * Opens any link as a view intent. Only a missing handler is caught and shown as a dialog;
     * other exceptions propagate.
     */
    public static void openMarketAccount(Context c, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TornadoDlgAlert.makeNewDlg(c, null, "Looks like you don't have a market :(", "OK", null, null,
                    null);
        }
    }

    public static void setHTMLText(TextView view, String text) {
        view.setText(TornadoUtilApplication.getHTMLText(text));
    }

    /**
     * Legacy mode separates block-level elements with blank lines.
     */
    public static Spanned getHTMLText(String text) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * A short toast raised from the bottom by the spacing_tst_ad dimension, truncated to whole
     * pixels.
     */
    public static Toast makeStyledTst(Activity a, String text) {
        return makeStyledTst(a, text, Toast.LENGTH_SHORT,
                (int) ContextCarrier.get().getResources().getDimension(R.dimen.spacing_tst_ad));
    }

    /**
     * Shows the toast at once, centred at the bottom and raised by offset pixels, and returns it
     * so the caller can cancel it.
     */
    public static Toast makeStyledTst(Activity a, String text, int duration, int offset) {
        Toast toast = Toast.makeText(a, text, duration);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offset);
        toast.show();
        return toast;
    }

}
