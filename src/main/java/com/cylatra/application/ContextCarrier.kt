/*
 * Keeps one process-wide application Context, stored by the first set() call, and serves it to
 * other code together with a derived identifier string and screen dimensions.
 */
package com.cylatra.application

import android.content.Context

import com.cylatra.base.R

object ContextCarrier {
    @Volatile
    private var contextInstance: Context? = null

    @JvmStatic
    fun set(context: Context) {
        if (contextInstance == null) {
            synchronized(this) {
                // Checked again under the lock, so only the first caller stores a context and any
                // later contexts are ignored.
                if (contextInstance == null) {
                    contextInstance = context.applicationContext
                }
            }
        }
    }

    @JvmStatic
    fun get(): Context? {
        return contextInstance
    }

    @JvmStatic
    fun getTrimmedPackageName(): String {
        // Returns an empty string until set() has run; longer combined strings keep only their
        // first 28 characters.
        return contextInstance?.run {
            val ackName = getString(R.string.ack_name)
            "${ackName}_${packageName}"
                .take(28)
        } ?: ""
    }
    @JvmStatic
    var screenWidth: Int = 0
        private set
    @JvmStatic
    var screenHeight: Int = 0
        private set

    @JvmStatic
    fun setScreenSize(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
    }
}
