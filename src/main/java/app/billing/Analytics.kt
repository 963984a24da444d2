/*
 * Turns every analytics call into one log line under a single tag; the alias methods route screens
 * to logScreen and events to logEvent, so each kind keeps one format.
 */
package app.billing

import android.util.Log

/**
 * The app's analytics. No analytics service is reachable here, so each event, screen and view is
 * written to the Android log under the tag "Analytics".
 */
object Analytics {
    private const val TAG = "Analytics"

    @JvmStatic
    fun logEvent(name: String, data: Any?) {
        Log.i(TAG, "event: $name data: $data")
    }

    @JvmStatic
    fun logEvent(name: String, data: Any?, detail: String?) {
        Log.i(TAG, "event: $name data: $data detail: $detail")
    }

    @JvmStatic
    fun logScreen(name: String) {
        Log.i(TAG, "screen: $name")
    }

    @JvmStatic
    fun setScreenName(name: String) = logScreen(name)

    @JvmStatic
    fun trackScreen(name: String) = logScreen(name)

    @JvmStatic
    fun trackEvent(name: String, data: Any?) = logEvent(name, data)

    @JvmStatic
    fun trackView(name: String) {
        Log.i(TAG, "view: $name")
    }

    @JvmStatic
    fun logDebug(tag: String, message: String) {
        // Logged at debug level, with the caller's tag as a prefix of the message.
        Log.d(TAG, "$tag: $message")
    }
}
