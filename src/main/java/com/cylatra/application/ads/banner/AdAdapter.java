/*
 * Each banner placement wraps one banner object built from a string resource. show passes the
 * activity reference and the load listener unchanged to that banner's run.
 */
package com.cylatra.application.ads.banner;

import android.app.Activity;

import com.cylatra.res.R;

import java.lang.ref.WeakReference;

/** The banner placements of the app, each over its own AdMob banner unit. */
public class AdAdapter {

    /**
     * Both placements are built once, when the class loads, and are shared by every caller.
     */
    public static final AdAdapter AD_NATIVE_OPEN = new AdAdapter(new AdmobBanner(R.string.admob_ad_banner_mrec));

    public static final AdAdapter AD_NATIVE_IMAGE = new AdAdapter(new AdmobBanner(R.string.admob_ad_banner_mrec_apply_image));

    private final AdNative mBanner;

    private AdAdapter(AdNative banner) {
        mBanner = banner;
    }

    public void show(WeakReference<Activity> activity, AdNative.OnAdLoaded listener) {
        mBanner.run(activity, listener);
    }
}
