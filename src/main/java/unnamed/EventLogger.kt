package unnamed

import android.os.Bundle

/** Logs an analytics event from an origin. */
interface EventLogger {
    fun logEvent(origin: String, name: String, params: Bundle)
}
