package unnamed

import org.json.JSONObject

/**
 * A task's speed-test settings as the SDK's configuration holds them (snake_case keys, times in
 * ms, sizes in bytes), with the servers in "server_settings".
 */
class RemoteSpeedTestConfig(json: JSONObject) {
    /** The settings as the configuration gives them. */
    @JvmField val source = json
    /**
     * Each absent key falls back to its default, e.g. no "download_duration" gives 10000 ms, that
     * is 10 s.
     */
    @JvmField val downloadDuration = json.optLong("download_duration", 10000)
    @JvmField val downloadThreads = json.optInt("download_threads", 2)
    /**
     * Sizes are bytes: 20000000 is 20 MB.
     */
    @JvmField val downloadSize = json.optLong("download_size", 20000000)
    @JvmField val downloadTimeout = json.optLong("download_timeout", 10000)
    @JvmField val downloadInterval = json.optLong("download_interval", 100)
    @JvmField val downloadSamplingInterval = json.optLong("download_sampling_interval", 100)
    @JvmField val downloadWarmup = json.optLong("download_warmup", 0)
    /**
     * 65536 bytes is 64 KiB.
     */
    @JvmField val downloadBufferSize = json.optInt("download_buffer_size", 65536)
    @JvmField val downloadChunkSize = json.optLong("download_chunk_size", 1000000)
    @JvmField val uploadDuration = json.optLong("upload_duration", 10000)
    @JvmField val uploadThreads = json.optInt("upload_threads", 2)
    @JvmField val uploadSize = json.optLong("upload_size", 10000000)
    @JvmField val uploadTimeout = json.optLong("upload_timeout", 10000)
    @JvmField val uploadInterval = json.optLong("upload_interval", 100)
    @JvmField val uploadSamplingInterval = json.optLong("upload_sampling_interval", 100)
    @JvmField val uploadWarmup = json.optLong("upload_warmup", 0)
    @JvmField val latencyCount = json.optInt("latency_count", 5)
    @JvmField val latencyTimeout = json.optLong("latency_timeout", 2000)
    @JvmField val latencyInterval = json.optLong("latency_interval", 100)
    @JvmField val latencyThreads = json.optInt("latency_threads", 1)
    @JvmField val latencyPacketSize = json.optInt("latency_packet_size", 32)
    @JvmField val latencyDuration = json.optLong("latency_duration", 5000)
    @JvmField val serverSelectionTimeout = json.optLong("server_selection_timeout", 2000)
    @JvmField val serverSelectionCount = json.optInt("server_selection_count", 3)
    /**
     * With no retry_count there are no retries, and retry_delay defaults to 0 ms.
     */
    @JvmField val retryCount = json.optInt("retry_count", 0)
    @JvmField val retryDelay = json.optLong("retry_delay", 0)
    @JvmField val manualFileSize = json.optLong("manual_file_size", 20000000)
    /**
     * The Wi-Fi default, 50000000 bytes, is two and a half times manual_file_size's 20000000.
     */
    @JvmField val manualWifiFileSize = json.optLong("manual_wifi_file_size", 50000000)
    /**
     * optString gives "" for an absent key, and ifEmpty turns it into null, so an absent and an
     * empty value both read as null.
     */
    @JvmField val tlsSettings: String? = json.optString("tls_settings").ifEmpty { null }
    /**
     * Null when "server_settings" is absent or not an object.
     */
    @JvmField val serverSettings: ServerSettings? = json.optJSONObject("server_settings")?.let { ServerSettings(it) }
}

/** The test mode and the latency, download and upload servers of a speed test. */
class ServerSettings(json: JSONObject) {
    /**
     * An absent or empty "test_mode" both give null.
     */
    @JvmField val testModeName: String? = json.optString("test_mode").ifEmpty { null }
    @JvmField val downloadEndpoints = entries(json, "download_endpoints")
    @JvmField val uploadEndpoints = entries(json, "upload_endpoints")
    @JvmField val latencyEndpoints = entries(json, "latency_endpoints")

    /**
     * An absent array gives a null list, not an empty one. An entry that is not an object, or
     * lacks "url" or "id", throws JSONException, and then the whole ServerSettings fails.
     */
    private fun entries(json: JSONObject, key: String) = json.optJSONArray(key)?.let { array ->
        (0 until array.length()).map { array.getJSONObject(it).let { e -> EndpointEntry(e.getString("url"), e.getString("id")) } }
    }
}

/** A test server: its URL and its name. */
open class Endpoint(@JvmField val url: String, @JvmField val id: String)

/** A test server as the configuration lists it. */
class EndpointEntry(url: String, id: String) : Endpoint(url, id)

/** The servers of a speed test for one network type. */
class NetworkTypeSettings(val networkType: Int, val serverSettings: ServerSettings) {
    companion object {
        @JvmStatic
        fun forNetworkType(networkType: Int, serverSettings: ServerSettings) = NetworkTypeSettings(networkType, serverSettings)
    }
}

/** What a speed test measures. */
enum class TestMode { LATENCY, DOWNLOAD, UPLOAD }
