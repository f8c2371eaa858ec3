package unnamed

import java.net.HttpURLConnection
import java.net.URL

/** What an SDK connection is made with: its URL, request method and timeout. */
class ConnectionSettings(@JvmField val url: String, @JvmField val method: String, @JvmField val timeoutMs: Int)

/** Opens the SDK's HTTP connections, as their settings say. */
open class ConnectionFactory(@JvmField val settings: ConnectionSettings) {
    open fun openConnection(): HttpURLConnection = (URL(settings.url).openConnection() as HttpURLConnection).apply {
        requestMethod = settings.method
        // The same timeout applies to connecting and to each read, and 0 means waiting without
        // limit.
        connectTimeout = settings.timeoutMs
        readTimeout = settings.timeoutMs
    }
}
