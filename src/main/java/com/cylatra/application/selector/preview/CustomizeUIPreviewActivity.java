/*
 * Base preview screen with an Edit button that closes it, an Apply button whose action each
 * subclass supplies through onApplyClickListener, and a five-star rating bar. onCreate binds the
 * views, tints the toolbar and rating background, and registers a preference listener that hides
 * the rating bar once a rating is stored; onDestroy unregisters that same listener. Apply sets a
 * flag that onResume checks against the current live wallpaper's package, so a success toast
 * appears on the first return after the wallpaper is set.
 */
package com.cylatra.application.selector.preview;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.lib.dialogs.TornadoDlgRateBuilder;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

public abstract class CustomizeUIPreviewActivity extends EdgeToEdgeInsetActivity {

    private TextView mTextEdit;
    private TextView mTextApply;

    private View mLayoutRate;
    private View mLayoutRateBackground;
    private TextView mLayoutRateTitle;

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private ImageView[] stars;

    /**
     * Set by the Apply click and cleared only in onResume once the live wallpaper belongs to this
     * package, so one apply yields at most one toast; if the user comes back without applying, the
     * flag stays set for later resumes.
     */
    private boolean clickedApply = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_preview);

        this.mTextEdit = findViewById(R.id.text_edit);
        this.mTextApply = findViewById(R.id.text_apply);
        this.mLayoutRate = findViewById(R.id.layout_rate);
        this.mLayoutRateBackground = findViewById(R.id.layout_rate_background);
        this.mLayoutRateTitle = findViewById(R.id.layout_rate_title);

        int colorAccent = ContextCarrier.get ().getResources ().getColor(R.color.colorAccent);
        // Alpha 138 out of 255 makes the accent about 54% opaque while keeping its red, green and
        // blue channels.
        int colorBackground = Color.argb(138, Color.red (colorAccent), Color.green(colorAccent), Color.blue(colorAccent));

        this.mLayoutRateBackground.setBackgroundColor (colorBackground);

        // Same bgcolor as the toolbar
        findViewById(R.id.toolbar).setBackgroundColor(colorBackground);

        mTextEdit.setTypeface(TornadoUtilApplication.getTypefaceReadBold ());
        mTextApply.setTypeface(TornadoUtilApplication.getTypefaceReadBold ());

        mLayoutRateTitle.setTypeface(TornadoUtilApplication.getTypefaceReadBold ());

        mTextApply.setOnClickListener (v -> {
                clickedApply = true;
            onApplyClickListener();
        });

        mTextEdit.setOnClickListener (v -> {
                finish ();
            });

        // The listener is held in a field so that onDestroy can unregister the very same instance.
        TornadoAppPreferences.getPrefs ().registerOnSharedPreferenceChangeListener (prefListener);

        initRate ();
    }

    // This callback watches preference changes during the Activity's life, so once the user has
    // rated, it hides the rate menu.
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener =
            (sharedPreferences, key) -> {

        // The key is checked for null before the comparison, so a change event without a key is
        // ignored.
        if(key != null && key.equalsIgnoreCase (TornadoAppPreferences.USER_RATE.name)) {

            // The key is the USER_RATE pref
            if(TornadoAppPreferences.USER_RATE.getValue () != 0) {

                // The user has rated, so we must not display the rate menu anymore
                rateVisibility(false);
            }
        }
    };

    @Override
    protected void onResume() {

        super.onResume ();

        WallpaperManager wManager = WallpaperManager.getInstance(getApplicationContext ());

        // getWallpaperInfo returns null when the current wallpaper is a static image rather than a
        // live one, so both calls are guarded before the package name is compared with this app's
        // package.
        if(clickedApply && wManager != null &&
               wManager.getWallpaperInfo () != null &&
               wManager.getWallpaperInfo ().getPackageName ().equalsIgnoreCase (getPackageName ())){

            clickedApply = false;

            // The wallpaper has been applied
            TornadoUtilApplication.makeStyledTst (this, "Wallpaper applied successfully!",
                                                  Toast.LENGTH_SHORT, (int) (mLayoutRateBackground.getHeight() +
                                                          getResources().getDimension (R.dimen.spacing_tst_ad)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TornadoAppPreferences.getPrefs ().unregisterOnSharedPreferenceChangeListener (prefListener);
    }

    protected abstract void onApplyClickListener();

    private void rateVisibility(boolean visible) {

        if (visible) {
            mLayoutRate.setVisibility(View.VISIBLE);
            mLayoutRateBackground.setVisibility(View.VISIBLE);
            mLayoutRateTitle.setVisibility(View.VISIBLE);
        }
        else {
            mLayoutRate.setVisibility(View.GONE);
            mLayoutRateBackground.setVisibility(View.GONE);
            mLayoutRateTitle.setVisibility(View.GONE);
        }
    }

    private void initRate() {

        star1 = mLayoutRate.findViewById (R.id.star1);
        star2 = mLayoutRate.findViewById (R.id.star2);
        star3 = mLayoutRate.findViewById (R.id.star3);
        star4 = mLayoutRate.findViewById (R.id.star4);
        star5 = mLayoutRate.findViewById (R.id.star5);

        stars = new ImageView[] { star1, star2, star3, star4, star5 };

        // A stored value of zero or less means no rating yet, so the bar is shown; any positive
        // value hides it from the start.
        if (TornadoAppPreferences.USER_RATE.getValue() <= 0) {
            rateVisibility(true);
        }
        else {
            rateVisibility(false);
        }

        for(int i = 0; i< stars.length; i++){
            // A per-iteration copy is needed because the lambda can only capture an effectively
            // final variable; star index i stores rating i + 1, so the third star (i = 2) saves 3.
            int finalI = i;
            stars[i].setOnClickListener(v -> {
                    rateVisibility(false);
                    // Storing the value also fires prefListener, which hides the bar again; the
                    // rating is read back from the preference for analytics before the good-or-bad
                    // dialog opens with the same number.
                    TornadoAppPreferences.USER_RATE.setValue(finalI + 1);

                    TornadoAnalytics.trackControlRate(TornadoAppPreferences.USER_RATE.getValue());

                    TornadoDlgRateBuilder.dialogGoodOrBad(this,finalI + 1);
                });
        }
    }
}
