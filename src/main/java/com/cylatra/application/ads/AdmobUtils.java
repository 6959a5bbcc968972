/*
 * Builds AdMob ad requests that carry the user's consent state, read from the User Messaging
 * Platform through the application context.
 */
package com.cylatra.application.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.cylatra.application.ContextCarrier;

public class AdmobUtils {
    public static AdRequest.Builder getAdmobBuilder() {
        AdRequest.Builder builder = new AdRequest.Builder();
        Bundle extras = new Bundle();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(ContextCarrier.get());
        boolean canRequestAds = consentInformation.canRequestAds();

        // The npa extra is "1" when consent information says ads cannot be requested, and "0"
        // otherwise.
        extras.putString("npa", canRequestAds ? "0": "1");
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder;
    }
}
