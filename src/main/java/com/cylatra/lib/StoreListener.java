/*
 * Handles a click by passing the stored link to TornadoUtilApplication.manageLink, together with
 * the context, the analytics source and a type that the online flag selects.
 */
package com.cylatra.lib;

import android.content.Context;
import android.view.View;

import com.cylatra.application.TornadoUtilApplication;
import com.cylatra.tools.analytics.TornadoAnalytics;

/** Opens the store page of a promoted app; its link is the package name, optionally followed by "&referrer=...". */
public class StoreListener implements View.OnClickListener {

    private final String mLink;
    private final Context mContext;
    /**
     * True reports the click as CrossType.SERVER, false as CrossType.LOCAL.
     */
    private final boolean mIsOnline;
    private final TornadoAnalytics.CrossSource mSource;

    public StoreListener(String link, Context context, boolean isOnline, TornadoAnalytics.CrossSource source) {
        mLink = link;
        mContext = context;
        mIsOnline = isOnline;
        mSource = source;
    }

    @Override
    public void onClick(View view) {
        // With no link, the click does nothing and manageLink is never called.
        if (mLink == null) {
            return;
        }
        TornadoUtilApplication.manageLink(mContext, mLink, mSource,
                mIsOnline ? TornadoAnalytics.CrossType.SERVER : TornadoAnalytics.CrossType.LOCAL);
    }
}
