/*
 * Keeps one AdMob rewarded ad preloaded for a single shared instance and shows it on demand.
 * loadRewardedAd requests an ad only when none is held, and a failed request schedules itself
 * again after 5000 ms, so loading repeats until one succeeds. showRewardedVideo attaches
 * full-screen callbacks and then shows the ad. Earning the reward, dismissal and a show failure
 * each clear the held ad, start loading the next one and forward to the single OnRewardCallback
 * set by setCallbacks.
 */
package com.cylatra.application.ads.interstitial;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cylatra.application.ContextCarrier;
import com.cylatra.ui.R;

public class AdsDisplayReward {

    public static final AdsDisplayReward AD_REWARD =
            new AdsDisplayReward(R.string.admob_ad_reward);

    private final int mIdAdmob;

    /**
     * Non-null only while a loaded ad waits to be shown.
     */
    private RewardedAd mRewardedAd;

    boolean isLoading;

    /**
     * Single listener; setCallbacks replaces it, and ad callbacks call whichever one is current.
     */
    OnRewardCallback mCallback;

    private AdsDisplayReward(int idAdmob) {
        mIdAdmob = idAdmob;
    }

    public void setCallbacks(OnRewardCallback callbacks) {
        mCallback = callbacks;
    }

    public void loadRewardedAd(final Activity activity) {
        // Guard keeps a held ad from being replaced by a fresh request.
        if (mRewardedAd == null) {
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // Unit id is read from the application-wide context, not the activity.
            RewardedAd.load(activity, ContextCarrier.get().getString(mIdAdmob),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            mRewardedAd = rewardedAd;
                            isLoading = false;

                            if (mCallback != null) {
                                mCallback.onFinishLoading();
                            }
                        }
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mRewardedAd = null;
                            isLoading = false;

                            // Retries after 5000 ms on the Looper of the thread running this
                            // callback, reusing the captured activity.
                            new Handler().postDelayed(() -> {
                                loadRewardedAd(activity);
                            }, 5000L);
                        }
                    });
        } // end of if
    }

    public void showRewardedVideo(final Activity activity) {
        // Returns silently when nothing is loaded; isAdAvailable lets callers check first.
        if (mRewardedAd == null) {
            return;
        }
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                mRewardedAd = null;
                if (mCallback != null) {
                    mCallback.onAdFailed();
                }
                loadRewardedAd(activity);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                mRewardedAd = null;
                // The next ad is requested before the listener hears about the dismissal.
                loadRewardedAd(activity);
                if (mCallback != null) {
                    mCallback.onUserDismiss();
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        });
        mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The listener is told before the ad is dropped and the next one requested.
                if (mCallback != null) {
                    mCallback.onEarnReward();
                }
                mRewardedAd = null;
                loadRewardedAd(activity);
            }
        });
    }

    public boolean isAdAvailable(){
        return mRewardedAd != null;
    }

    /**
     * onFinishLoading follows a successful load, onAdFailed a loaded ad that cannot be shown,
     * onEarnReward an earned reward, and onUserDismiss a closed ad.
     */
    public interface OnRewardCallback {
        void onFinishLoading();
        void onAdFailed();
        void onEarnReward();
        void onUserDismiss();
    }

}
