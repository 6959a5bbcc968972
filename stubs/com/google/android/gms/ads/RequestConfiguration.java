// Stand-in for Google Mobile Ads' RequestConfiguration: holds the maximum ad content rating.
package com.google.android.gms.ads;

public class RequestConfiguration {
    /**
     * Unlike the SDK's class, this offers no getMaxAdContentRating getter.
     */
    private final String mMaxAdContentRating;

    private RequestConfiguration(String maxAdContentRating) {
        mMaxAdContentRating = maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setMaxAdContentRating(mMaxAdContentRating);
    }

    public static class Builder {
        private String mMaxAdContentRating = "";

        public Builder setMaxAdContentRating(String rating) {
            mMaxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mMaxAdContentRating);
        }
    }
}
