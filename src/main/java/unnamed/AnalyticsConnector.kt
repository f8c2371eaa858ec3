package unnamed

import android.os.Bundle

/** Records the app's events for the crash reporter: named values, logged events, the names it may keep. */
interface AnalyticsConnector {
    fun record(name: String, value: Long)
    fun isAllowed(name: String): Boolean
    /**
     * The bundle may be null, so implementations must accept that.
     */
    fun logEvent(bundle: Bundle?)
    fun getName(): String?
}
