package com.cylatra.application.ads;

/** Ad types shared by the interstitial callers: the network an ad came from and the interstitial callbacks. */
public final class AdT {

    private AdT() {
    }

    public enum AdNetwork {
        ADMOB
    }

    public interface OnInterstitialLoaded {
        void onLoaded(AdNetwork network);
    }

    public interface OnInterstitialFinished {
        void onFinished(AdNetwork network);
    }

    public interface OnInterstitialFailed {
        void onFailed(AdNetwork network);
    }
}
