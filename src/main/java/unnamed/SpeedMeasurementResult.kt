package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * One download or upload test's measurement: the network, the latency results, the server, and
 * the cumulative bytes at each sample time (ms since the start), counted in the test's own buffers
 * and, where the system counts them, by TrafficStats.
 */
class SpeedMeasurementResult(
    val networkType: Int,
    val networkGeneration: Int,
    val latencyResults: List<LatencyResultItem>,
) {
    /**
     * The buffer count is the default report.
     */
    var trafficType = TrafficType.SENT_TO_BUFFER_OR_REC_FROM_BUFFER
    var serverName = ""
    var serverHost = ""
    var serverIp = ""
    /**
     * -1 until describeServer finds a port.
     */
    var serverPort = -1
    var serverEndpoints: List<String> = emptyList()
    /**
     * Copy-on-write, so sampling threads can append while a listener reads progress without a
     * lock.
     */
    val bufferTimes = CopyOnWriteArrayList<Long>()
    val bufferBytes = CopyOnWriteArrayList<Long>()
    var bufferTotalBytes = 0L
    var bufferDurationMs = 0L
    val trafficStatsTimes = CopyOnWriteArrayList<Long>()
    val trafficStatsBytes = CopyOnWriteArrayList<Long>()
    var trafficStatsTotalBytes = 0L
    var trafficStatsDurationMs = 0L
    /**
     * True only when traffic sampling ended by seeing the test stop; an interrupt leaves it false.
     */
    var trafficStatsBytesComplete = false
    var testDurationMs = 0L

    /** kbps from the buffer bytes and time (bits per ms), -1 before any time has passed. */
    fun speedKbps(): Long = if (bufferDurationMs > 0) Math.round(bufferTotalBytes * 8.0 / bufferDurationMs) else -1L

    companion object {
        /** Bytes per ms between consecutive samples of cumulative bytes. */
        fun speedSamples(times: List<Long>, bytes: List<Long>): List<Float> =
            (1 until minOf(times.size, bytes.size)).mapNotNull { i ->
                val ms = times[i] - times[i - 1]
                if (ms > 0) (bytes[i] - bytes[i - 1]).toFloat() / ms else null
            }

        /** The mean of the samples after the first percent of them (the warm-up); null with fewer than two. */
        fun speedFromSamples(percent: Int, samples: List<Float>): Float? =
            if (samples.size < 2) null else samples.drop(samples.size * percent / 100).average().toFloat()

        /**
         * Comma-separated without spaces, in list order.
         */
        fun toListString(values: List<Long>) = values.joinToString(",")
    }
}

/** Which byte count a speed result reports: the system's count for the app, or the test's own buffers. */
enum class TrafficType(val value: Int) { OS_TRAFFIC(0), SENT_TO_BUFFER_OR_REC_FROM_BUFFER(1) }

/** The kind of a speed test. */
enum class TestType { LATENCY, DOWNLOAD, UPLOAD }

/** The result of a download or upload job (its name tells which). */
data class UploadResult(
    val resultId: Long,
    val taskId: Long,
    val taskName: String,
    val jobName: String,
    val dataEndpoint: String,
    val time: Long,
    val testDurationMs: Long,
    val trafficStatsKbps: Long,
    val speedFromSamplesKbps: Long,
    val totalBytes: Long,
    val dataSessionBytes: Long?,
    val times: String,
    val cumulativeBytes: String,
    val ip: String,
    val host: String,
    val endpoints: String,
    val port: Int,
    val serverName: String,
    val connectionSwitches: Int,
    val events: List<String>,
    val trafficType: Int,
    val fileSizeTransferredKbps: Long,
    val speedKbps: Long,
    val trafficStatsBytesComplete: Boolean,
    val bufferTimes: String,
    val bufferBytes: String,
)

/** The result of a latency job: each server's latency and the server with the lowest. */
data class LatencyResult(
    val resultId: Long,
    val taskId: Long,
    val taskName: String,
    val jobName: String,
    val dataEndpoint: String,
    val time: Long,
    val serverName: String,
    val latencyMs: Double,
    val items: List<LatencyResultItem>,
    val events: List<String>,
)

/** One latency server's mean latency in ms over its answered requests (-1 when none answered). */
data class LatencyResultItem(val serverName: String, val url: String, val latencyMs: Double, val answered: Int)

/** Turns latency items to and from the JSON in which jobs share them. */
class LatencyResultItemMapper(val kind: Int) {
    /**
     * A missing key throws JSONException; the keys match toJson, so an item survives the round
     * trip.
     */
    fun map(json: org.json.JSONObject) =
        LatencyResultItem(json.getString("server"), json.getString("url"), json.getDouble("latency_ms"), json.getInt("answered"))

    fun toJson(item: LatencyResultItem): org.json.JSONObject = org.json.JSONObject()
        .put("server", item.serverName).put("url", item.url).put("latency_ms", item.latencyMs).put("answered", item.answered)
}

/** Formats a server's addresses. */
object ServerUtils {
    fun format(endpoints: List<String>) = endpoints.joinToString(",")
}
