/*
 * Sends debug, warning and error lines to the platform log under one tag.
 */
package logging

import android.util.Log

/**
 * The app's log: one tag, and log() with no text writes the calling method's name.
 */
object Logger {
    private const val TAG = "vpnApp"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun w(message: String) {
        Log.w(TAG, message)
    }

    @JvmStatic
    fun e(message: String) {
        Log.e(TAG, message)
    }

    @JvmStatic
    fun log() {
        // Frame 0 is log() itself and frame 1 is its caller, so a call made in
        // HomeActivity.onResume prints "HomeActivity.onResume".
        val caller = Throwable().stackTrace.getOrNull(1)
        Log.d(TAG, if (caller == null) "?" else "${caller.className.substringAfterLast('.')}.${caller.methodName}")
    }
}
