package com.cylatra.application.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.cylatra.application.TornadoApplication;
import com.cylatra.ui.R;

import java.util.Date;

/** Utility class for App Open ad loading and display. */
public class AppOpenAdManager {
  public String AD_UNIT_ID;
  public AppOpenAd appOpenAd = null;
  public boolean isLoadingAd = false;
  public boolean isShowingAd = false;

  public long loadTime = 0;

  public AppOpenAdManager(TornadoApplication application) {
    AD_UNIT_ID = application.getString(R.string.admob_ad_appopen_1);
  }

  /**
   * AD_UNIT_ID stays null with this constructor.
   */
  public AppOpenAdManager() {
  }

  /** Request an ad. */
  public void loadAd(Context context) {
    // Do not load ad if there is an unused ad or one is already loading.
    if (isLoadingAd || isAdAvailable()) {
      return;
    }

    // Only the two load callbacks clear this flag. Until one of them fires, every loadAd call
    // returns early.
    isLoadingAd = true;
    AdRequest request = new AdRequest.Builder().build();
    AppOpenAd.load(context, AD_UNIT_ID, request,  new AppOpenAd.AppOpenAdLoadCallback() {
      @Override
      public void onAdLoaded(AppOpenAd ad) {
        // Called when an app open ad has loaded.
        appOpenAd = ad;
        isLoadingAd = false;
        loadTime = (new Date()).getTime();

      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        isLoadingAd = false;
      }
    });


  }

  /** Check if ad was loaded less than n hours ago. */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    long dateDifference = (new Date()).getTime() - loadTime;
    long numMilliSecondsPerHour = 3600000;
    // For 4 hours the limit is 3,600,000 × 4 = 14,400,000 ms. While loadTime is still 0 the
    // difference is huge, so no ad counts as available.
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  /** Check if ad exists and can be shown. */
  private boolean isAdAvailable() {
    // Ads loaded more than four hours ago are treated as unavailable.
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
  }

  /**
   * Show the ad if one isn't already showing.
   *
   * @param activity the activity that shows the app open ad
   */
  public void showAdIfAvailable(final Activity activity) {
    // If the app open ad is already showing, do not show the ad again.
    if (isShowingAd) {
      return;
    }

    // If the app open ad is not available yet, load the ad.
    if (!isAdAvailable()) {
      loadAd(activity);
      return;
    }
    
    // Shifting loadTime back past four hours marks the current ad as expired.
    appOpenAd.setFullScreenContentCallback(
        new FullScreenContentCallback() {

          @Override
          public void onAdDismissedFullScreenContent() {
            appOpenAd = null;
            isShowingAd = false;
            // 14,401,000 ms is 4 hours plus 1 second, so wasLoadTimeLessThanNHoursAgo(4) is false
            // from now on.
            loadTime = (new Date()).getTime() - 14401000;

            loadAd(activity);
          }

          @Override
          public void onAdFailedToShowFullScreenContent(AdError adError) {
            appOpenAd = null;
            isShowingAd = false;
            loadTime = (new Date()).getTime() - 14401000;

            loadAd(activity);
          }

          @Override
          public void onAdShowedFullScreenContent() {
              // Expired as soon as it shows, so a reload is allowed. isShowingAd still blocks a
              // second show until dismiss or failure.
              loadTime = (new Date()).getTime() - 14401000;
          }
        });
    // Set before show(), so any re-entrant showAdIfAvailable call returns early.
    isShowingAd = true;
    appOpenAd.show(activity);
  }
}
