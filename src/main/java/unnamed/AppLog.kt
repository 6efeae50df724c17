/*
 * Wraps android.util.Log: log and debug forward to d, and info and verbose differ from d only in
 * logcat priority.
 */
package unnamed

import android.util.Log

/** The app's debug log; every level writes to logcat under one tag while DebugLog is enabled. */
class AppLog {
    companion object {
        private const val TAG = "idolpick"

        fun log(message: String) = d(message)

        fun d(message: String) {
            // DebugLog.enabled is read on every call, so changing it at run time takes effect from
            // the next message.
            if (DebugLog.enabled) Log.d(TAG, message)
        }

        fun debug(message: String) = d(message)

        fun info(message: String) {
            if (DebugLog.enabled) Log.i(TAG, message)
        }

        fun verbose(message: String) {
            if (DebugLog.enabled) Log.v(TAG, message)
        }
    }
}
