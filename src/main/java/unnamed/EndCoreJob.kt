/*
 * Turns the results gathered by conditionsRepository into one EndCoreResult and hands it to the
 * job listener. For each result key it looks up cached content, formats it with the core config
 * into a string, and stores it as one EndCoreProperty along with the current task state and
 * network status. The listener gets onJobResult before onFinish runs and onJobFinished after it.
 */
package unnamed

import android.net.ConnectivityManager

class EndCoreJob(
    val networkSource: NetworkInfoSource,
    val conditionsRepository: ConditionsRepository,
    val dataCapRepository: SimComponentCache,
    val configRepository: ConfigRepository,
    val clock: SdkClock,
    val testRepository: TaskState,
    taskParams: JobIdFactory,
    taskName: String
) : BaseJob(taskParams, taskName) {
    lateinit var result: EndCoreResult

    val endCoreName = "END_CORE"
    override fun getName() = endCoreName

    override fun start(scheduledFor: Long, scheduledBy: String, forceSchedule: Boolean) {
        super.start(scheduledFor, scheduledBy, forceSchedule)

        // One timestamp, taken before the loop, is shared by every property and by the result.
        val finished = System.currentTimeMillis()
        val currentTaskName = taskName!!
        val properties = arrayListOf<EndCoreProperty>()

        val totalResults = conditionsRepository.getResults(taskConfig!!.settings.coreConfig.includeAll)

        for (key in totalResults.keys) {

            val content = dataCapRepository.find(key)

            // A key with no cached content still gets a property, with an empty value.
            val value = if (content != null) {
                ValueFormatter(
                    JsonSerializer(),
                    content
                ).format(taskConfig!!.settings.coreConfig)
            } else ""

            // The network source is backed by the shared holder that keeps the ConnectivityManager
            val isConnected = networkSource.isConnected()
            val state = testRepository.currentState()
            // Ordinal of the active network's state, or null when there is no active network; like
            // isConnected, it is read again for each key.
            val networkState =
                (networkSource.connectivityManager as ConnectivityManager).activeNetworkInfo?.state?.ordinal

            properties.add(
                EndCoreProperty(
                    resultId,
                    scheduledFor,
                    currentTaskName,
                    endCoreName,
                    dataEndpoint,
                    finished,
                    state,
                    value,
                    isConnected,
                    networkState,
                    networkSource.networkType()
                )
            )
        }

        result = EndCoreResult(resultId, scheduledFor, currentTaskName, endCoreName, dataEndpoint, finished, properties)

        // The listener gets the result first, then the base finish step runs, then the finished
        // callback fires.
        onJobListener?.onJobResult(endCoreName, result)
        super.onFinish(scheduledFor)
        onJobListener?.onJobFinished(endCoreName, result)
    }
}
