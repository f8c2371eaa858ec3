package unnamed

import android.content.Context
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * The web content test: it loads each configured page ("content": {"urls", "timeout_ms"}) with its
 * resources, through the network resource loader, and tells each page's bytes and load time. A page
 * that can't be loaded is the job's error.
 */
class ContentTestJob(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") testFactory: TestFactory,
    dateTimeRepository: Clock,
    @Suppress("UNUSED_PARAMETER") crashReporter: CrashReporter,
    @Suppress("UNUSED_PARAMETER") sharedJobDataRepository: SharedJobDataStore,
    private val testSettings: TestSettings,
    private val testDefinitions: TestDefinitions,
    serviceStateDetector: ServiceStateDetector,
    eventRecorder: EventRecorder,
    continuousNetworkDetector: NetworkStateDetector,
    connectionRepository: ConnectionRepository,
    jobIdFactory: JobIdFactory,
    taskName: String,
    private val resourceLoader: NetworkResourceLoader,
) : TestEventListener(
    jobIdFactory, eventRecorder, dateTimeRepository, continuousNetworkDetector, serviceStateDetector, connectionRepository,
    TimeUnit.MILLISECONDS, taskName,
) {
    /** The pages as loaded, and their bytes and load times together. */
    data class Result(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long,
        val pages: List<NetworkResourceLoader.Page>, val bytes: Long, val loadMs: Long, val events: List<String>,
    )

    override val name = "CONTENT_TEST"
    override val tag = "ContentTestJob"

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        // The settings come from the "content" section of the task's configuration.
        val definition = testDefinitions.of(taskConfig, "content")
        try {
            // A missing "urls" array counts as empty and ends with the "No content to load" error.
            val pages = JsonUtils.toStringList(definition.optJSONArray("urls") ?: org.json.JSONArray())
                .map { resourceLoader.load(it, testSettings, definition) }
            if (pages.isEmpty()) throw IOException("No content to load")
            onJobListener?.onJobResult(
                name, Result(resultId, taskId, taskName, name, System.currentTimeMillis(), pages, pages.sumOf { it.bytes }, pages.sumOf { it.loadMs }, events),
            )
        } catch (e: IOException) {
            onJobListener?.onJobError(name, e.toString())
        }
        // This is reached after both a result and an IOException; other exception types propagate
        // past it.
        onFinish(taskId)
    }
}
