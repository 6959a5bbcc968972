/*
 * Sends named events to Firebase Analytics, either bare or with one string parameter under
 * tornado_value or tornado_promo. The shared Firebase instance is assigned by setup(). Events
 * logged after that go straight to Firebase. Events logged before it are handed to a single
 * background thread that checks once a second until the instance exists, then logs them in the
 * order they were submitted.
 */
package com.cylatra.tools.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylatra.application.ContextCarrier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExternalAnalytics {

    private static volatile FirebaseAnalytics sFirebaseAnalytics;
    /**
     * There is only one worker thread, so queued events run one after another in submission order.
     */
    private static ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    static void track(String trackName) {
        logEvent(trackName, new Bundle());
    }

    static void trackWithParam(String trackName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("tornado_value", value);
        logEvent(trackName, bundle);
    }

    static void trackWithParamVariant(String trackName, String promo) {
        Bundle bundle = new Bundle();
        bundle.putString("tornado_promo", promo);
        logEvent(trackName, bundle);
    }

    static private void logEvent(String trackName, Bundle bundle) {
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.logEvent(trackName, bundle);
            return;
        }
        // Wait in the background until analytics has been set up
        sExecutor.execute(() -> {
            // Because the executor has one thread, this wait also holds back every event queued
            // behind it.
            while (sFirebaseAnalytics == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            if (sFirebaseAnalytics != null) {
                sFirebaseAnalytics.logEvent(trackName, bundle);
            }
        });
    }

    public static void setupAB() {
    }

    /**
     * Needs ContextCarrier to already hold a context. Sets the app_id user property to the trimmed
     * package name.
     */
    public static void setup() {
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(ContextCarrier.get());
        sFirebaseAnalytics.setUserProperty("app_id", ContextCarrier.getTrimmedPackageName());
    }
}
