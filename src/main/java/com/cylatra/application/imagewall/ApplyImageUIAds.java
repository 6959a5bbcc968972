/*
 * Base activity for the image-wallpaper screen's ads. Every resume starts loading the image
 * interstitial, and subclasses call loadAd to show the native image ad in this activity; the pause
 * and destroy overrides only call through to the superclass.
 */
package com.cylatra.application.imagewall;

import android.os.Bundle;

import com.cylatra.application.ads.banner.AdAdapter;
import com.cylatra.application.ads.interstitial.AdsDisplayInterstitial;
import com.cylatra.lib.EdgeToEdgeInsetActivity;

import java.lang.ref.WeakReference;

public class ApplyImageUIAds extends EdgeToEdgeInsetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void loadAd() {
        AdAdapter.AD_NATIVE_IMAGE.show(new WeakReference<>(this), null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdsDisplayInterstitial.AD_INTERSTITIAL_IMAGE.load(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


}
