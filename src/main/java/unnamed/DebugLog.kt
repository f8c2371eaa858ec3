package unnamed

import android.util.Log

/** The SDK's debug log. */
object DebugLog {
    fun log() {
        // Logged at debug level under the tag "DebugLog", always with the same message.
        Log.d("DebugLog", "configuration loaded")
    }
}
