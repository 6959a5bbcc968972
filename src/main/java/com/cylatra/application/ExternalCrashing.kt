/*
 * Tags Crashlytics reports with the trimmed package identifier as both user ID and the app_id key;
 * setup() needs ContextCarrier.set() to have run first, or both values are empty.
 */
package com.cylatra.application

import com.google.firebase.crashlytics.FirebaseCrashlytics

object ExternalCrashing {
    @JvmStatic
    fun setup() {
        try {
            FirebaseCrashlytics.getInstance().run {
                setUserId(ContextCarrier.getTrimmedPackageName())
                setCustomKey("app_id", ContextCarrier.getTrimmedPackageName())
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun log(th: Throwable) {
        // Exceptions are not reported
    }
}
