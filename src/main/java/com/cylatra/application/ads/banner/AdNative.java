/*
 * Base type for banner ads identified by an integer id. run hands loading to the activity's UI
 * thread, and subclasses do the loading and display in loadAndDisplay.
 */
package com.cylatra.application.ads.banner;

import android.app.Activity;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

public class AdNative {
    protected AdView bannerView;
    protected int mId;
    protected String mAdName;

    public AdNative(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public AdNative setAdName(String name) {
        mAdName = name;
        return this;
    }

    public void run(WeakReference<Activity> activity, OnAdLoaded listener) {
        try {
            // If the activity has already been collected, get() returns null; the resulting
            // exception is caught and nothing is loaded.
            activity.get().runOnUiThread(() -> {
                loadAndDisplay(activity, listener);
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Empty in the base class; subclasses override it to load and display their ad.
     */
    protected void loadAndDisplay(WeakReference<Activity> activity, OnAdLoaded listener) {

    }

    public interface OnAdLoaded {
        void onAdFinishedLoading();
    }
}
