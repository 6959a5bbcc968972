/*
 * Base settings screen. On creation it updates usage counters and first-run state, hides the root
 * layout for a delayed reveal, styles the header and wires the buttons, while subclasses supply
 * what the customize and apply-image buttons open. Each resume refreshes the native ad, button
 * visibility and the stored screen size. The first run schedules reminder notifications through
 * NotificationsReceiver, but only below Android 12. The root layout becomes visible after 2000 ms
 * or when onDialogFinish is called, whichever comes first.
 */
package com.cylatra.application.open;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.ump.UserMessagingPlatform;
import com.cylatra.application.ContextCarrier;
import com.cylatra.application.TornadoAppPreferences;
import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.application.ads.AdActivity;
import com.cylatra.application.ads.banner.AdAdapter;
import com.cylatra.application.gdpr.GDPRDetailActivity;
import com.cylatra.lib.dialogs.HowToDialog;
import com.cylatra.lib.dialogs.TornadoDlgRateBuilder;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.ui.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public abstract class SettingsUIActivity extends AdActivity
{
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1;

    public Button mButtonCustomize;
    public Button mButtonApplyImage;

    private TextView mTextHowTo;
    private TextView mTextRate;
    private TextView mTextPrivacy;
    private ImageView mViewRateLeft;
    private ImageView mViewRateRight;

    private View mLayoutRoot;
    private View mViewBackground;
    private TextView mTextTitle;
    private ImageView mImageIcon;
    private ImageView mImageIconBackground;

    private Handler mHandler;

    public SettingsUIActivity()
    {
        super();

        // Created in the constructor, so it binds to the looper of the thread constructing the
        // activity and runs the delayed reveal there.
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);

        setContentView(R.layout.activity_settings);

        TornadoAnalytics.trackOpenedApp();

        // Run counter, incremented once per onCreate, which includes recreations such as rotation.
        TornadoAppPreferences.USER_NO_RUN.setValue(TornadoAppPreferences.USER_NO_RUN.getValue() + 1);
        // -1 marks an unset start day. The stored value is truncated to a whole UTC day, so later
        // days compare cleanly.
        if(TornadoAppPreferences.USER_INITIAL_TIME.getValue() == -1)
        {
            TornadoAppPreferences.USER_INITIAL_TIME.setValue(TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())));
        }
        long initial = TornadoAppPreferences.USER_INITIAL_TIME.getValue();
        long current = TimeUnit.DAYS.toMillis(TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()));
        long diff = current - initial;
        // Both values are day-aligned, so this is the whole number of days since first launch. For
        // example, a start at day 19000 and today at day 19003 give a diff of 259,200,000 ms and
        // noDays 3.
        int noDays = (int) ((((diff / 1000) / 60) / 60) / 24);
        // On a new day the day index is stored and the daily impression count restarts from 0.
        if(noDays != TornadoAppPreferences.USER_NO_DAY.getValue())
        {
            TornadoAppPreferences.USER_NO_DAY.setValue(noDays);
            TornadoAppPreferences.USER_NO_IMPRESSION.setValue(0);
        }
        if(TornadoAppPreferences.USER_FIRST_RUN.getValue())
        {
            TornadoAppPreferences.USER_FIRST_RUN.setValue(false);

            TornadoAnalytics.trackOpenedAppFirstTime();

            // Reached only on the first launch, so reminders are scheduled once.
            dealWithNotifications();
        }

        mLayoutRoot = findViewById(R.id.layout_root);
        mLayoutRoot.setVisibility(View.INVISIBLE);

        mViewBackground = findViewById(R.id.view_background);
        mHandler.postDelayed(() -> mLayoutRoot.setVisibility(View.VISIBLE), 2000);

        mTextTitle = findViewById(R.id.app_title);
        mImageIcon = findViewById(R.id.image_icon);
        mImageIconBackground = findViewById(R.id.image_icon_background);

        int colorBackground = ContextCarrier.get().getResources().getColor(R.color.colorPrimary);
        // SRC_IN replaces the icon background's colours with colorPrimary while keeping its alpha
        // shape.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(colorBackground, PorterDuff.Mode.SRC_IN);
        mImageIconBackground.setColorFilter(filter);

        mTextTitle.setTypeface(TornadoUtilApplication.getTypefaceBase());

        initButtons();
    }

    private void dealWithNotifications()
    {
        // From Android 12 (API S) onward no reminders are scheduled at all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return;

        postNotifications();
    }

    private void postNotifications()
    {
        NotificationsReceiver.createNotificationsChannel(this);
        // Two one-off reminders: id 1001 after 2 days (172,800,000 ms) and id 1002 after 7 days
        // (604,800,000 ms).
        NotificationsReceiver.scheduleNotification(this, 1001, 2 * 24 * 60 * 60 * 1000L);
        NotificationsReceiver.scheduleNotification(this, 1002, 7 * 24 * 60 * 60 * 1000L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == NOTIFICATION_PERMISSION_REQUEST_CODE && grantResults.length > 0)
        {
            int grantResult = grantResults[0];
        }
    }

    /**
     * Must run after mViewBackground is assigned in onCreate, because it posts the height check
     * onto that view.
     */
    protected void initButtons()
    {
        mButtonCustomize = findViewById(R.id.button_live_wallpaper);
        mButtonApplyImage = findViewById(R.id.button_apply_image);

        mTextHowTo = findViewById(R.id.text_howto);
        mTextRate = findViewById(R.id.text_rate);
        mViewRateLeft = findViewById(R.id.rate_left);
        mViewRateRight = findViewById(R.id.rate_right);
        mTextPrivacy = findViewById(R.id.text_privacy);

        TextView mTextPolicy = findViewById(R.id.text_policy_main);

        mButtonApplyImage.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        mButtonCustomize.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        mTextHowTo.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        mTextRate.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        mTextPrivacy.setTypeface(TornadoUtilApplication.getTypefaceReadBold());
        mTextPolicy.setTypeface(TornadoUtilApplication.getTypefaceReadBold());

        mButtonApplyImage.setOnClickListener(view -> showApplyImageWallpaper());
        // Records that the customize screen was entered and logs it before the subclass opens it.
        mButtonCustomize.setOnClickListener(view ->
        {
            TornadoAppPreferences.USER_ENTERED_CUSTOMIZE_SCREEN.setValue(true);

            TornadoAnalytics.trackControlOpenCustomize();

            showCustomizeActivity();
        });

        mTextHowTo.setOnClickListener(view -> HowToDialog.makeNewDlg(SettingsUIActivity.this, "How to apply", "\uD83D\uDD30 Tap SET WALLPAPER the first time you open the app\n\n"+
                "\uD83D\uDD30 Configure the live wallpaper\n\n" +
                "\uD83D\uDD30 Tap SAVE; we will show you an ad to keep the app free to download and customize\n\n" +
                "\uD83D\uDD30 Tap APPLY, then confirm your live wallpaper\n\n" +
                "\uD83D\uDD30 RATE US and leave a feedback\n\n" +
                "\nIf the above does not work, try the following: Home -> Menu -> Wallpapers -> Live Wallpapers -> Select \"" + ContextCarrier.get().getResources().getString(R.string.app_title) + "\"."));
        mTextRate.setOnClickListener(view -> openRateDialog());

        // Falls back to the in-app GDPR detail screen only when the privacy options form reports
        // an error.
        mTextPrivacy.setOnClickListener(view -> UserMessagingPlatform.showPrivacyOptionsForm(this, formError -> {
            if(formError != null)
            {
                startActivity(new Intent(SettingsUIActivity.this, GDPRDetailActivity.class));
            }
        }));
        mTextPolicy.setOnClickListener(view -> startActivity(new Intent(SettingsUIActivity.this, GDPRDetailActivity.class)));

        // Posted so it runs after layout, when real heights are known. If two buttons plus eight
        // margins overflow the background, both buttons shrink equally. For example, with 1000 px
        // available, 480 px buttons and an 80 px margin, 1040 > 1000, so each becomes (1000 - 80)
        // / 2 = 460 px.
        mViewBackground.post(new Runnable() {
            @Override
            public void run()
            {
                int availableHeight = mViewBackground.getHeight();
                int buttonMinHeight = mButtonCustomize.getHeight();
                float margin = getResources().getDimension(R.dimen.spacing_main_screen_button_margin) * 8;

                if((buttonMinHeight * 2) + margin > availableHeight)
                {
                    float resultingMaxButtonHeight = (availableHeight - margin) / 2f;

                    updateButtonHeight(mButtonCustomize, resultingMaxButtonHeight);
                    updateButtonHeight(mButtonApplyImage, resultingMaxButtonHeight);
                }
            }
        });
    }

    private void updateButtonHeight(Button button, float heightPx)
    {
        ViewGroup.LayoutParams layoutParams = button.getLayoutParams();
        // The int cast drops any fractional pixel, so 460.5 becomes 460.
        layoutParams.height = (int) heightPx;

        button.setLayoutParams(layoutParams);
        button.invalidate();
        button.requestLayout();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Shown with no listener, and any failure is ignored so the rest of resume still runs.
        try { AdAdapter.AD_NATIVE_OPEN.show(new WeakReference<>(this), null); } catch(Exception e) { }

        // The apply-image button appears only when the has_static_wallpaper resource is true; this
        // is re-checked on every resume.
        if(!getResources().getBoolean(R.bool.has_static_wallpaper))
        {
            mButtonApplyImage.setVisibility(View.GONE);
        }
        else
        {
            mButtonApplyImage.setVisibility(View.VISIBLE);
        }

        int noRate = TornadoAppPreferences.USER_RATE.getValue();
        // The rate entry and its side images are hidden on every resume, while the privacy link is
        // always shown.
        mTextRate.setVisibility(View.GONE);
        mViewRateLeft.setVisibility(View.GONE);
        mViewRateRight.setVisibility(View.GONE);
        mTextPrivacy.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is republished on every resume, so the stored values follow changes such as
        // rotation.
        ContextCarrier.setScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    private void openRateDialog()
    {
        TornadoAnalytics.trackDialogAsoRateShow();

        TornadoDlgRateBuilder.defaultDialog(SettingsUIActivity.this);
    }

    @Override
    public void onBackPressed()
    {
        TornadoAnalytics.trackControlOpenBack();

        super.onBackPressed();
    }

    /**
     * Subclasses decide what the apply-image, customize and apply actions open.
     */
    protected abstract void showApplyImageWallpaper();
    protected abstract void showCustomizeActivity();
    protected abstract void onApplyClickListener();

    @Override
    public void onDialogFinish()
    {
        super.onDialogFinish();

        // Reveals the root layout early, so it need not wait for the 2000 ms delay set in
        // onCreate.
        mLayoutRoot.setVisibility(View.VISIBLE);
    }
}
