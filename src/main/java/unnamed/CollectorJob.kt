package unnamed

import org.json.JSONObject

/**
 * A collection (COLLECT_RESULTS, given the results' service provider) of the results kept until
 * they are sent, counted by task; or (DATA_USAGE, given the network statistics) of the device's
 * data usage on Wi-Fi and mobile networks.
 */
class CollectorJob(
    private val source: Any?,
    private val dateTimeRepository: TimeSource,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    /**
     * The kind follows the source's type: any source that is not an ApiClient is taken as network
     * statistics.
     */
    override fun getName() = if (source is ApiClient) "COLLECT_RESULTS" else "DATA_USAGE"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        report(taskId, dateTimeRepository, if (source is ApiClient) {
            val kept = ServiceLocator.get(AppSession::class.java).results().records()
            // Counts records per task name; records with no task share optString's default. A
            // record that is not valid JSON makes the job throw.
            mapOf("kept_results" to kept.groupingBy { JSONObject(it.value).optString("task") }.eachCount())
        } else {
            DataUsageCollector(source, dateTimeRepository).usage()
        })
    }
}
