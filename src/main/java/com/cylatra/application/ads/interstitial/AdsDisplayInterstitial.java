/*
 * Wraps loading and showing of one AdMob interstitial per ad unit, with two shared instances
 * picked by the string resource that holds the unit id. Callers register loaded, failed and
 * finished listeners, either through the setters or by passing them to load. These sit in fields
 * shared by every user of the instance, so the latest registration wins. load starts a request
 * only when no ad is held, and the load callback stores the ad and attaches full-screen callbacks
 * that clear it once it appears. show stamps the time for isTimeouted and reports finished at once
 * when no ad is ready.
 */
package com.cylatra.application.ads.interstitial;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.cylatra.application.ads.AdT;
import com.cylatra.application.ads.AdmobUtils;
import com.cylatra.ui.R;

public class AdsDisplayInterstitial {

    public static final AdsDisplayInterstitial AD_INTERSTITIAL_CUSTOMIZE =
            new AdsDisplayInterstitial(R.string.admob_ad_interstitial);

    public static final AdsDisplayInterstitial AD_INTERSTITIAL_IMAGE =
            new AdsDisplayInterstitial(R.string.admob_ad_interstitial_apply_image);

    /**
     * String resource id of the ad unit, resolved against the activity on each use.
     */
    private final int mIdAdmob;

    /**
     * Non-null only between a successful load and the moment the ad appears, fails to show, or
     * destroy is called.
     */
    private InterstitialAd mInterstitialAdmob;

    private AdT.OnInterstitialLoaded mOnInterstitialLoaded;
    private AdT.OnInterstitialFinished mOnInterstitialFinished;
    private AdT.OnInterstitialFailed mOnInterstitialFailed;

    /**
     * Wall-clock millis of the last show call; starting at 0 makes the first isTimeouted check
     * true.
     */
    private long lastAdTime = 0;
    private static final long TIME_THRESHOLD = 10000L;

    private AdsDisplayInterstitial(int idAdmob) {
        mIdAdmob = idAdmob;
    }

    /**
     * A request is allowed only with a non-empty unit id, a live activity and no ad already held,
     * so repeated load calls do not stack requests. Any exception, such as a missing resource,
     * yields false.
     */
    private boolean shouldLoadAdmob(Activity activity) {
        try {
            return (!"".equals(activity.getString(mIdAdmob)) && !activity.isFinishing()) && mInterstitialAdmob == null;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * True once at least 10000 ms have passed since the last show: with show at 1000, a check at
     * 8000 gives 7000 and so false, while a check at 11000 gives true.
     */
    public boolean isTimeouted() {
        Log.d("TAG", "" + (System.currentTimeMillis() - lastAdTime));
        return (System.currentTimeMillis() - lastAdTime) >= TIME_THRESHOLD;
    }

    /**
     * Same gate as shouldLoadAdmob but requires a held ad; a finishing activity reports not
     * loaded, so show does not display over it.
     */
    public boolean isLoadedAdmob(Activity activity) {
        try {
            return (!"".equals(activity.getString(mIdAdmob)) && mInterstitialAdmob != null) && !activity.isFinishing();
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Reloads with whatever listeners are currently stored, which may be null.
     */
    public void load(Activity activity) {
        load(activity, mOnInterstitialLoaded, mOnInterstitialFailed, mOnInterstitialFinished);
    }

    public void load(Activity activity,
                     AdT.OnInterstitialLoaded onInterstitialLoaded,
                     AdT.OnInterstitialFailed onInterstitialFailed,
                     AdT.OnInterstitialFinished onInterstitialFinished) {
        // Stored listeners are replaced even by null, so passing null clears an earlier
        // registration for every caller of this shared instance.
        mOnInterstitialLoaded = onInterstitialLoaded;
        mOnInterstitialFailed = onInterstitialFailed;
        mOnInterstitialFinished = onInterstitialFinished;

        // An ad already held is reported straight away instead of requesting another.
        if (isLoadedAdmob(activity)) {
            if (onInterstitialLoaded != null) {
                onInterstitialLoaded.onLoaded(AdT.AdNetwork.ADMOB);
            }
        } else {
            loadAdmob(activity);
        }
    }

    private void loadAdmob(Activity activity) {
        try {
            if (shouldLoadAdmob(activity)) {
                InterstitialAd.load(activity, activity.getString(mIdAdmob), AdmobUtils.getAdmobBuilder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(final InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Stored before notifying, so a listener that calls show from onLoaded
                        // finds the ad ready.
                        mInterstitialAdmob = interstitialAd;
                        if (mOnInterstitialLoaded != null) {
                            mOnInterstitialLoaded.onLoaded(AdT.AdNetwork.ADMOB);
                        }

                        // Every show outcome drops the reference, so the same ad is not shown
                        // twice and shouldLoadAdmob allows the next request.
                        mInterstitialAdmob.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAdmob = null;
                                if (null != mOnInterstitialFinished) {
                                    mOnInterstitialFinished.onFinished(AdT.AdNetwork.ADMOB);
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAdmob = null;
                                if (null != mOnInterstitialFinished) {
                                    mOnInterstitialFinished.onFinished(AdT.AdNetwork.ADMOB);
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears; the finished callback waits
                                // for dismissal.
                                mInterstitialAdmob = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Nothing is held after a failure, so a later load call can retry.
                        mInterstitialAdmob = null;
                        if (mOnInterstitialFailed != null) {
                            mOnInterstitialFailed.onFailed(AdT.AdNetwork.ADMOB);
                        }
                    }
                });
            }
        } catch (Exception ex) {

        }
    }

    public void show(Activity activity) {
        // Stamped before either branch, so even a show with no ad ready restarts the isTimeouted
        // window.
        lastAdTime = System.currentTimeMillis();

        if (isLoadedAdmob(activity)) {
            try {
                if (mInterstitialAdmob == null || activity.isFinishing()) {
                    if (null != mOnInterstitialFinished) {
                        mOnInterstitialFinished.onFinished(AdT.AdNetwork.ADMOB);
                    }
                }
                mInterstitialAdmob.show(activity);
            } catch (Exception exx) {
                if (null != mOnInterstitialFinished) {
                    mOnInterstitialFinished.onFinished(AdT.AdNetwork.ADMOB);
                }
            }
        } else {
            // With no ad ready, loading starts for next time and finished is reported at once, so
            // the caller does not wait for an ad.
            load(activity, mOnInterstitialLoaded, mOnInterstitialFailed, mOnInterstitialFinished);
            if (null != mOnInterstitialFinished) {
                mOnInterstitialFinished.onFinished(AdT.AdNetwork.ADMOB);
            }
        }
    }

    public void setOnInterstitialLoaded(AdT.OnInterstitialLoaded onInterstitialLoaded) {
        mOnInterstitialLoaded = onInterstitialLoaded;
    }

    public void setOnInterstitialFinished(AdT.OnInterstitialFinished onInterstitialFinished) {
        mOnInterstitialFinished = onInterstitialFinished;
    }

    public void setOnInterstitialFailed(AdT.OnInterstitialFailed onInterstitialFailed) {
        mOnInterstitialFailed = onInterstitialFailed;
    }

    /**
     * Drops the held ad so the next load requests a fresh one; listeners are kept.
     */
    public void destroy() {
        mInterstitialAdmob = null;
    }

}
