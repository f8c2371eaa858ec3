package unnamed

import android.util.Log

/** The SDK's error reporter: it writes what it is given to the log. */
open class CrashReporter {
    fun reportError(error: Throwable?, message: String) {
        Log.w("CrashReporter", message, error)
    }
}
