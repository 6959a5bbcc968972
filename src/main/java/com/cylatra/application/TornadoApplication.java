/*
 * Application subclass that hands itself to ContextCarrier and keeps its first instance for
 * getApplication.
 */
package com.cylatra.application;

import androidx.multidex.MultiDexApplication;

public class TornadoApplication extends MultiDexApplication {

    private static TornadoApplication sApplication;

    @Override
    public void onCreate() {
        // Set before super.onCreate so that startup code already gets a context from
        // ContextCarrier.
        ContextCarrier.set(this);
        super.onCreate();
        if (sApplication == null) {
            sApplication = this;
        }
    }

    public static TornadoApplication getApplication() {
        return sApplication;
    }

}
