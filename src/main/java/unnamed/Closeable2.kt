package unnamed

import android.os.Bundle

/** Records the app's events for the crash reporter: named values, logged events, the names it may keep. */
interface Closeable2 {
    fun record(s: String, l: Long)
    fun isAllowed(s: String): Boolean
    fun logEvent(bundle: Bundle?)
    fun getName(): String?
}
