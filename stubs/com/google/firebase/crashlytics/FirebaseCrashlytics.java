// Stand-in for Firebase Crashlytics: keeps the user id and custom keys; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private volatile String mUserId;
    private final Map<String, String> mCustomKeys = new ConcurrentHashMap<>();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }
}
