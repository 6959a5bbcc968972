/*
 * AdMob version of the banner. It treats mId as a string resource, binds the AdView from the
 * activity's layout, and loads a consent-aware request from AdmobUtils, notifying the listener
 * when the banner loads.
 */
package com.cylatra.application.ads.banner;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.cylatra.application.ads.AdmobUtils;
import com.cylatra.ui.R;

import java.lang.ref.WeakReference;

public class AdmobBanner extends AdNative {
    /**
     * Package-private, so only code in this package creates instances.
     */
    AdmobBanner(int id) {
        super(id);
    }

    @Override
    protected void loadAndDisplay(WeakReference<Activity> activity, OnAdLoaded adLoaded) {
        // mId is resolved as a string resource; an empty value means no banner is configured, and
        // the method returns before touching any view.
        if ("".equals(activity.get().getString(mId))) {
            return;
        }
        // The activity's current layout must contain a view with this id that is an AdView;
        // otherwise the assignment or the listener call below fails.
        bannerView = activity.get().findViewById(R.id.native_banner_layout_admob);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Exceptions thrown by the listener are caught so they cannot escape the SDK
                // callback.
                try {
                    if (adLoaded != null) {
                        adLoaded.onAdFinishedLoading();
                    }
                }catch (Exception ex){

                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
        // The request comes from AdmobUtils, so it carries the consent-based npa extra.
        bannerView.loadAd(AdmobUtils.getAdmobBuilder().build());
    }
}
