/*
 * Runs the app's startup sequence on a single background thread, then hands off to the settings
 * screen. onCreate queues one task that calls ad setup, the analytics, storage and crash setups,
 * the promo and customize preloads, and finally the consent check, in that order. After each step
 * it posts a progress update to the UI thread. The consent check ends the chain. Whether consent
 * info arrives, a form is shown and closed, or anything fails, control reaches
 * startSettingsActivity, which opens the settings class by name and finishes this activity.
 */
package com.cylatra.application.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.cylatra.application.ExternalCrashing;
import com.cylatra.application.selector.adapter.HelperCustomize;
import com.cylatra.application.selector.graphics.Previews;
import com.cylatra.lib.EdgeToEdgeInsetActivity;
import com.cylatra.tools.analytics.ExternalAnalytics;
import com.cylatra.tools.analytics.TornadoAnalytics;
import com.cylatra.tools.storage.CrossPromoDescriptor;
import com.cylatra.tools.storage.ExternalStorage;
import com.cylatra.tools.storage.FileDownloadOnDemand;
import com.cylatra.ui.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LauncherActivity extends EdgeToEdgeInsetActivity
{
    private LinearProgressIndicator mProgressBar;
    private ConsentInformation mConsentInformation;
    private ExecutorService mExecutor;

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        // Single thread, so the setup steps below run strictly one after another, never in
        // parallel.
        mExecutor = Executors.newSingleThreadExecutor();

        super.onCreate(savedInstance);

        setContentView(R.layout.activity_launcher);

        mProgressBar = findViewById(R.id.progressBar);

        // Each setup call runs on the worker thread, and only the progress updates are posted to
        // the UI thread. The bar advances 10, 20, 30, 40, 50, 70, 90, 100 as steps return, though
        // the posted updates may lag the worker.
        mExecutor.execute(() -> {
            runOnUiThread(() -> mProgressBar.setProgressCompat(10, true));
            initAdsPlatform();
            runOnUiThread(() -> mProgressBar.setProgressCompat(20, true));
            ExternalAnalytics.setup();
            runOnUiThread(() -> mProgressBar.setProgressCompat(30, true));
            ExternalStorage.setup();
            runOnUiThread(() -> mProgressBar.setProgressCompat(40, true));
            ExternalCrashing.setup();
            runOnUiThread(() -> mProgressBar.setProgressCompat(50, true));
            dryLoadPromo();
            runOnUiThread(() -> mProgressBar.setProgressCompat(70, true));
            dryLoadCustomize();
            runOnUiThread(() -> mProgressBar.setProgressCompat(90, true));
            // Runs last, so the next screen is only requested after every call above has returned.
            setupConsent();
            runOnUiThread(() -> mProgressBar.setProgressCompat(100, true));
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // shutdownNow interrupts the setup task if it is still running when the activity is
        // destroyed.
        if(mExecutor != null && !mExecutor.isShutdown()) mExecutor.shutdownNow();
    }

    public void initAdsPlatform()
    {
        // Skipped entirely when the ad app id resource is empty. Each call has its own catch, so a
        // failure in initialize does not stop the G content-rating cap from being applied.
        if(!"".equals(getString(R.string.admob_ad_app_id)))
        {
            try { MobileAds.initialize(this, status -> { }); } catch(Exception e) { }
            try {  MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder().setMaxAdContentRating("G").build()); } catch(Exception e){ }
        }
    }

    private void setupConsent()
    {
        try
        {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId("B99D0B2CF71A6B07FA7F11FA923D48E4")
                    .build();

            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            mConsentInformation = UserMessagingPlatform.getConsentInformation(this);
            // Both error callbacks and the form's dismissal callback lead to
            // startSettingsActivity. The dismissal listener is also called when no form is
            // required, so a successful update moves on too.
            mConsentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> startSettingsActivity()),
                    requestConsentError -> startSettingsActivity());
        }
        catch(Throwable tr)
        {
            // Any exception while building or requesting consent still moves on to the settings
            // screen.
            startSettingsActivity();
        }
    }

    /**
     * Each loader's JSON payload is parsed into a list of CrossPromoDescriptor, and each entry's
     * preview image is requested with no target view. A malformed payload, or one Gson parses to
     * null, throws inside the try and is ignored, and download errors are ignored as well.
     */
    private void dryLoadPromo()
    {
        ExternalStorage.loadCrossPromoIcon(new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    List<CrossPromoDescriptor> descriptors = new Gson().fromJson(result, new TypeToken<List<CrossPromoDescriptor>>() {}.getType());
                    for(int i = 0; i < descriptors.size(); i++)
                    {
                        ExternalStorage.loadImageInto(ExternalStorage.URL_ICON + descriptors.get(i).preview, null, descriptors.get(i));
                    }
                }
                catch(Exception e) { }
            }

            @Override
            public void onError()
            {

            }
        });

        // Same as above for the featured list, whose preview paths are prefixed with URL_FEATURED
        // instead of URL_ICON.
        ExternalStorage.loadCrossPromoFeatured(new FileDownloadOnDemand<String>() {
            @Override
            public void onSuccess(String result) {
                try
                {
                    List<CrossPromoDescriptor> descriptors = new Gson().fromJson(result, new TypeToken<List<CrossPromoDescriptor>>() {}.getType());
                    for(int i = 0; i < descriptors.size(); i++)
                    {
                        ExternalStorage.loadImageInto(ExternalStorage.URL_FEATURED + descriptors.get(i).preview, null, descriptors.get(i));
                    }
                }
                catch(Exception e) { }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void dryLoadCustomize()
    {
        Previews.dryLoad();
        // Previews.dryLoad is not guarded here; only the card load has its exceptions swallowed.
        try { HelperCustomize.loadAsyncCards(); } catch(Exception e) { }
    }

    private void startSettingsActivity()
    {
        try
        {
            // Looked up by name at runtime. If the class is absent, the launcher stays open and
            // only an analytics event is recorded.
            Class<?> clazz = Class.forName("com.cylatra.application.SettingsActivity");

            startActivity(new Intent(LauncherActivity.this, clazz));

            // finish removes the launcher from the back stack, so Back from settings does not
            // return here.
            finish();
        }
        catch (ClassNotFoundException e)
        {
            TornadoAnalytics.trackGDPRErrorOpenSettings();
        }
    }
}
