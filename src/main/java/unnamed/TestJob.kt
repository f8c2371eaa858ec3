package unnamed

import android.content.Context
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

/**
 * A throughput test, by its code: 1 downloads the test size from the configured address, 2 uploads
 * as many bytes to it, 3 times the server's response (until its answer's first line). Each reads its
 * ThroughputDownloadTestConfig from the task's configuration under its own name in lower case
 * ("throughput_download", ...) and runs with its probability. The batch form runs the throughput
 * tests that its ids name, one after another. Each result goes to the job listener under its test's name.
 */
class TestJob private constructor(
    private val codes: List<Int>,
    dateTimeRepository: Clock,
    jobIdFactory: JobIdFactory,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    serviceStateDetector: ServiceStateDetector,
    connectionRepository: ConnectionRepository,
    taskName: String,
) : TestEventListener(
    jobIdFactory, eventRecorder, dateTimeRepository, continuousNetworkDetector, serviceStateDetector, connectionRepository,
    TimeUnit.MILLISECONDS, taskName,
) {
    /**
     * Single-test form. A code below 1 is reported as not configured.
     */
    constructor(
        @Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") testFactory: TestFactory,
        dateTimeRepository: Clock, jobIdFactory: JobIdFactory, eventRecorder: EventRecorder, continuousNetworkDetector: NetworkStateDetector,
        serviceStateDetector: ServiceStateDetector, connectionRepository: ConnectionRepository, taskName: String, code: Int,
    ) : this(listOf(code), dateTimeRepository, jobIdFactory, eventRecorder, continuousNetworkDetector, serviceStateDetector, connectionRepository, taskName)

    /**
     * Each id is looked up in NAMES by exact, case-sensitive match. An unknown id becomes -1 and
     * an empty one 0, and start reports both as errors.
     */
    constructor(
        resultUniqueIds: List<String>, dateTimeRepository: Clock, taskName: String, jobIdFactory: JobIdFactory, eventRecorder: EventRecorder,
        continuousNetworkDetector: NetworkStateDetector, serviceStateDetector: ServiceStateDetector, connectionRepository: ConnectionRepository,
    ) : this(resultUniqueIds.map { NAMES.indexOf(it) }, dateTimeRepository, jobIdFactory, eventRecorder, continuousNetworkDetector,
        serviceStateDetector, connectionRepository, taskName)

    /** A throughput test's result: the bytes moved and the time they took, the time to the answer, the samples of bytes moved at each monitor tick and the headers asked for. */
    data class Result(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long, val url: String,
        val responseCode: Int, val bytes: Long, val durationMs: Long, val kbps: Long, val responseTimeMs: Long,
        val sampledBytes: List<Long>, val headers: Map<String, String>, val events: List<String>,
    )

    /**
     * Example: codes [1, 3] give "THROUGHPUT_DOWNLOAD,THROUGHPUT_SERVER_RESPONSE".
     */
    override val name = codes.joinToString(",") { NAMES.getOrElse(it) { "UNKNOWN" } }
    override val tag = "TestJob"

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        for (code in codes) {
            val testName = NAMES.getOrElse(code) { "UNKNOWN" }
            // Configuration keys are the lower-case names, for example throughput_upload.
            val config = config(taskConfig.tests.optJSONObject(testName.lowercase()))
            if (code < 1 || config == null) {
                onJobListener?.onJobError(testName, "$testName is not configured")
            } else if (Random.nextInt(100) < config.probability) {
                try {
                    // Only an IOException is turned into onJobError.
                    onJobListener?.onJobResult(testName, measure(code, testName, config))
                } catch (e: IOException) {
                    onJobListener?.onJobError(testName, e.toString())
                }
            }
        }
        // Runs once after all codes, so detection stops once per start.
        onFinish(taskId)
    }

    /** Runs one test against its URL as a speed test's server (a download asks for the test size): the bytes counted as they go, until the test size or the timeout. */
    private fun measure(code: Int, testName: String, config: ThroughputDownloadTestConfig): Result {
        // Both upload and download use downloadUrl and downloadTimeoutMs. Code 3 opens as a
        // download but reads no body.
        val connection = UploadServiceProvider(ServerInfo(testName, config.downloadUrl))
            .open(if (code == 2) TestType.UPLOAD else TestType.DOWNLOAD, config.testSize.bytes, config.downloadTimeoutMs)
        val samples = ArrayList<Long>()
        // 64 KiB chunks; the last chunk is cut to whatever remains.
        val buffer = ByteArray(65536)
        val start = System.nanoTime()
        // Timeout converted from ms to ns: 10,000 ms puts the deadline 1e10 ns after start.
        val deadline = start + config.downloadTimeoutMs * 1_000_000
        // Starting at start makes the first counted chunk take a sample at once.
        var nextSample = start
        var bytes = 0L
        fun count(n: Int) {
            bytes += n
            // Samples at most once per collection rate, about ten per second at 100 ms, and only
            // when bytes arrive.
            if (System.nanoTime() >= nextSample) {
                samples.add(bytes)
                nextSample = System.nanoTime() + config.downloadMonitorCollectionRateMs * 1_000_000
            }
        }
        try {
            if (code == 2) {
                connection.doOutput = true
                // Streams the body without buffering it, and requires exactly testSize bytes to be
                // written.
                connection.setFixedLengthStreamingMode(config.testSize.bytes)
                connection.outputStream.use { out ->
                    while (bytes < config.testSize.bytes) {
                        // Example: a test size of 1,000,000 writes 15 chunks of 65,536 bytes and a
                        // last one of 16,960.
                        val n = minOf(config.testSize.bytes - bytes, buffer.size.toLong()).toInt()
                        out.write(buffer, 0, n)
                        count(n)
                    }
                }
            }
            // Reading the code waits for the answer's first line, so for an upload the time
            // includes sending the body.
            val responseCode = connection.responseCode
            val responseTimeMs = (System.nanoTime() - start) / 1_000_000
            // Status 400 and above fails the test; finally still disconnects.
            if (responseCode >= 400) throw IOException("$testName: HTTP $responseCode from ${config.downloadUrl}")
            if (code == 1) {
                connection.inputStream.use { input ->
                    while (bytes < config.testSize.bytes && System.nanoTime() < deadline) {
                        // Asks for no more than remains, so bytes never exceeds the test size.
                        val n = input.read(buffer, 0, minOf(config.testSize.bytes - bytes, buffer.size.toLong()).toInt())
                        // If the stream ends early, the result holds the bytes actually read.
                        if (n < 0) break
                        count(n)
                    }
                }
            }
            val durationMs = (System.nanoTime() - start) / 1_000_000
            // The final total is always appended, so the last sample equals bytes even when no
            // tick fell due.
            samples.add(bytes)
            // Headers absent from the response are left out of the map.
            return Result(
                resultId, taskId, taskName, testName, System.currentTimeMillis(), config.downloadUrl, responseCode, bytes, durationMs,
                ResultMapper().kbps(bytes, durationMs), responseTimeMs, samples,
                config.responseHeadersToCollect.mapNotNull { key -> connection.getHeaderField(key)?.let { key to it } }.toMap(), events,
            )
        } finally {
            // Runs on success and on failure alike.
            connection.disconnect()
        }
    }

    companion object {
        /** The throughput tests by code. */
        private val NAMES = listOf("", "THROUGHPUT_DOWNLOAD", "THROUGHPUT_UPLOAD", "THROUGHPUT_SERVER_RESPONSE")

        /** A throughput test's settings as the configuration gives them, null without its URL. */
        fun config(json: JSONObject?): ThroughputDownloadTestConfig? {
            // A missing object or an empty URL gives null, which start reports as not configured.
            val url = json?.optString("download_url").orEmpty()
            if (url.isEmpty()) return null
            // Defaults: 10 s timeout, 100 ms sampling, 1,000,000 bytes, probability 100 and no
            // headers.
            return ThroughputDownloadTestConfig(
                url, json!!.optLong("download_timeout_ms", 10_000), json.optLong("download_monitor_collection_rate_ms", 100),
                DownloadTestSize(json.optLong("test_size", 1_000_000)), json.optInt("probability", 100),
                JsonUtils.toStringList(json.optJSONArray("response_headers_to_collect") ?: JSONArray()),
            )
        }
    }
}
