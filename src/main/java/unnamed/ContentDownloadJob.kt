/*
 * Times each URL in the task's "content_download" definition and reports all of them as one result
 * through the job listener. start first runs the base class's start, then reads the definition
 * from taskConfig. It opens each URL through testSettings, reads the whole body and times it from
 * its own nanoTime origin. An IOException from any file, or an empty URL list, turns the whole run
 * into a single error report, and onFinish follows either report.
 */
package unnamed

import android.content.Context
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The content download test: it downloads each configured file ("content_download": {"urls",
 * "timeout_ms"}) and tells its bytes, the time to its first byte and to its end, and its speed. A
 * file that can't be downloaded is the job's error.
 */
class ContentDownloadJob(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") testFactory: TestFactory,
    dateTimeRepository: Clock,
    @Suppress("UNUSED_PARAMETER") crashReporter: CrashReporter,
    @Suppress("UNUSED_PARAMETER") sharedJobDataRepository: SharedJobDataStore,
    private val resumeTestDefinitions: TestDefinitions,
    private val resultMapper: ResultMapper,
    private val testSettings: TestSettings,
    serviceStateDetector: ServiceStateDetector,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    connectionRepository: ConnectionRepository,
    jobIdFactory: JobIdFactory,
    taskName: String,
) : TestEventListener(
    jobIdFactory, eventRecorder, dateTimeRepository, continuousNetworkDetector, serviceStateDetector, connectionRepository,
    TimeUnit.MILLISECONDS, taskName,
) {
    /** One downloaded file. */
    data class File(val url: String, val responseCode: Int, val bytes: Long, val firstByteMs: Long, val durationMs: Long, val kbps: Long)

    /** The files as downloaded. */
    data class Result(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long, val files: List<File>,
        val events: List<String>,
    )

    override val name = "CONTENT_DOWNLOAD"
    override val tag = "ContentDownloadJob"

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        val definition = resumeTestDefinitions.of(taskConfig, "content_download")
        try {
            // A missing "urls" array becomes an empty list, so the run ends as the "No file to
            // download" error and not as an empty result.
            val files = JsonUtils.toStringList(definition.optJSONArray("urls") ?: org.json.JSONArray()).map { url ->
                val start = System.nanoTime()
                val connection = testSettings.open(url, definition)
                try {
                    val code = connection.responseCode
                    // This is taken once responseCode has returned, so it covers connecting and
                    // the response headers; for example, 123,456,789 ns becomes 123 ms, since
                    // integer division truncates.
                    val firstByteMs = (System.nanoTime() - start) / 1_000_000
                    var bytes = 0L
                    val buffer = ByteArray(65536)
                    // read returns -1 at the end of the stream, which takeIf turns into null so
                    // that the elvis breaks out. Each other count is added, so reads of up to
                    // 65536 bytes sum to the body length.
                    connection.inputStream.use { input ->
                        while (true) bytes += input.read(buffer).takeIf { it >= 0 } ?: break
                    }
                    // This uses the same start as firstByteMs, so the duration always includes the
                    // time to the first byte.
                    val durationMs = (System.nanoTime() - start) / 1_000_000
                    File(url, code, bytes, firstByteMs, durationMs, resultMapper.kbps(bytes, durationMs))
                } finally {
                    // This disconnects in every case, also when reading throws, before the
                    // exception reaches the catch below.
                    connection.disconnect()
                }
            }
            if (files.isEmpty()) throw IOException("No file to download")
            onJobListener?.onJobResult(name, Result(resultId, taskId, taskName, name, System.currentTimeMillis(), files, events))
        } catch (e: IOException) {
            // map stops at the first failing URL, so files already downloaded are dropped and only
            // this error is reported.
            onJobListener?.onJobError(name, e.toString())
        }
        onFinish(taskId)
    }
}
