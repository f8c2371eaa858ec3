package unnamed

import android.content.Context
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The scripted test: it runs the steps of the task's script (TraceSettings) in order, each a
 * request with its method, and tells each step's answer, bytes and time. A step that fails or is
 * refused (HTTP 400 or above) ends the script as the job's error.
 */
class ScriptedTestJob(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") testFactory: TestFactory,
    dateTimeRepository: Clock,
    @Suppress("UNUSED_PARAMETER") sharedJobDataRepository: SharedJobDataStore,
    private val traceSettings: TraceSettings,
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
    /** One step as it ran. */
    data class Step(val method: String, val url: String, val responseCode: Int, val bytes: Long, val durationMs: Long)

    /** The script's steps and the time they took together. */
    data class Result(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long, val steps: List<Step>,
        val durationMs: Long, val events: List<String>,
    )

    override val name = "SCRIPTED_TEST"
    override val tag = "ScriptedTestJob"

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        try {
            // Steps run one after another; the first failure throws out of mapIndexed, so later
            // steps never run and no partial result is sent.
            val steps = traceSettings.steps(taskConfig).mapIndexed { index, (method, url) ->
                val start = System.nanoTime()
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = method
                    // Without the cache each step goes to the network, so its time and bytes are
                    // its own.
                    connection.useCaches = false
                    val code = connection.responseCode
                    // Reading responseCode sends the request; steps are numbered from one, so the
                    // first reads Step 1.
                    if (code >= 400) throw IOException("Step ${index + 1} ($method $url): HTTP $code")
                    val bytes = connection.inputStream.use { it.readBytes().size.toLong() }
                    Step(method, url, code, bytes, (System.nanoTime() - start) / 1_000_000)
                } finally {
                    // Runs after a refused step as well, so no connection is left open.
                    connection.disconnect()
                }
            }
            // An empty script ends as an error, not as an empty result.
            if (steps.isEmpty()) throw IOException("No script to run")
            onJobListener?.onJobResult(
                name, Result(resultId, taskId, taskName, name, System.currentTimeMillis(), steps, steps.sumOf { it.durationMs }, events),
            )
        } catch (e: IOException) {
            onJobListener?.onJobError(name, e.toString())
        }
        // Runs after either the result or the error has been reported.
        onFinish(taskId)
    }
}
