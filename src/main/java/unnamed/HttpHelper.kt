package unnamed

import java.net.HttpURLConnection
import java.net.URL

/**
 * Small HTTP requests of the SDK. A URL is fetched from the one that the SDK setting named after
 * it holds, when there is one (so the clock at https://time.akamai.com can be pointed elsewhere).
 */
class HttpHelper(private val settings: PreferencesStore) {
    /** The body of a GET request, trimmed, or null when it fails. */
    fun fetch(url: String): String? = try {
        // A setting stored under the URL's own text replaces that URL. Without one, the URL is
        // used as given.
        val connection = URL(settings.getString(url, url)).openConnection() as HttpURLConnection
        // Allows 5 s to connect and 5 s for each read.
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            connection.inputStream.bufferedReader().use { it.readText().trim() }
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        // Any failure, whether a bad URL, a timeout or an error status, gives null instead of
        // throwing.
        null
    }
}
