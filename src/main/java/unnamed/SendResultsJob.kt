package unnamed

import java.io.IOException
import org.json.JSONObject

/**
 * Uploads the kept job results: all of them with no ids given (SEND_RESULTS), else those of the
 * tasks the ids name (SEND_DAILY_RESULTS, SEND_TASK_RESULTS). Once the results server accepts them
 * they are kept no more; a refused or failed upload keeps them for the next one and goes to the job
 * listener as an error.
 */
class SendResultsJob(
    @Suppress("UNUSED_PARAMETER") resourceHolder: ResourceHolder,
    @Suppress("UNUSED_PARAMETER") wifiRepository: Any?,
    private val jobResultsUploader: JobResultsUploader,
    @Suppress("UNUSED_PARAMETER") crashReporter: CrashReporter,
    @Suppress("UNUSED_PARAMETER") dateTimeRepository: Clock,
    private val resultsStore: KeyValueStore,
    @Suppress("UNUSED_PARAMETER") serviceProvider: ApiClient,
    @Suppress("UNUSED_PARAMETER") networkStateRepository: NetworkInfoSource,
    private val resultUniqueIds: List<String>,
    private val taskType: TaskType,
    taskParams: JobIdFactory,
    taskCanonicalName: String,
) : BaseJob(taskParams, taskCanonicalName) {

    override fun getName() = taskType.name

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // The filter runs before the upload, so only results stored by then are sent.
        val results = resultsStore.records()
            .filter { resultUniqueIds.isEmpty() || JSONObject(it.value).optString("task") in resultUniqueIds }
        try {
            if (jobResultsUploader.upload(results)) {
                // Deletes by id just the uploaded records, never ones stored since.
                results.forEach { resultsStore.delete(it.id) }
            } else {
                onJobListener?.onJobError(getName(), "The results server refused ${results.size} results")
            }
        } catch (e: IOException) {
            onJobListener?.onJobError(getName(), e.toString())
        }
    }
}
