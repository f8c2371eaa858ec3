package unnamed

import android.content.Context
import java.util.concurrent.TimeUnit

/**
 * The public IP test: it asks the configured echo server ("public_ip": {"url"}) with the test
 * factory's HTTP helper for the address that the server sees this device come from. No answer is
 * the job's error.
 */
class BasicTestJob(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val testFactory: TestFactory,
    dateTimeRepository: Clock,
    @Suppress("UNUSED_PARAMETER") sharedJobDataRepository: SharedJobDataStore,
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
    /** The public address that the echo server saw, and the time its answer took. */
    data class Result(
        val resultId: Long, val taskId: Long, val taskName: String, val jobName: String, val time: Long, val url: String,
        val publicIp: String, val responseTimeMs: Long, val events: List<String>,
    )

    override val name = "PUBLIC_IP"
    override val tag = "BasicTestJob"

    override fun start(taskId: Long, dataEndpoint: String, isManualExecution: Boolean) {
        super.start(taskId, dataEndpoint, isManualExecution)
        // A missing "public_ip" object or "url" gives an empty string, and then no request is
        // made.
        val url = taskConfig.tests.optJSONObject("public_ip")?.optString("url").orEmpty()
        // nanoTime is monotonic, so a change of wall clock does not skew the response time.
        val start = System.nanoTime()
        // The fetch runs on the caller's thread.
        val address = if (url.isEmpty()) null else testFactory.httpHelper.fetch(url)
        // A null or empty answer is reported as the job's error, not as a result.
        if (address.isNullOrEmpty()) {
            onJobListener?.onJobError(name, "No public IP from '$url'")
        } else {
            // Nanoseconds divided by 1_000_000 give whole milliseconds, truncated: 250_400_000 ns
            // gives 250 ms.
            onJobListener?.onJobResult(
                name, Result(resultId, taskId, taskName, name, System.currentTimeMillis(), url, address, (System.nanoTime() - start) / 1_000_000, events),
            )
        }
        // Runs on both the error and the result path.
        onFinish(taskId)
    }
}
