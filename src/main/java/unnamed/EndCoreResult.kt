package unnamed

/** The end-of-task summary (END_CORE): the task's ids, when it ended, and one property per result of the task. */
data class EndCoreResult(
    val resultId: Long,
    val taskId: Long,
    val taskName: String,
    val jobName: String,
    val dataEndpoint: String,
    val time: Long,
    val properties: List<EndCoreProperty>,
)

/** One result of the task in the summary: its value as JSON (empty for a job that failed) and the network when the task ended. */
data class EndCoreProperty(
    val resultId: Long,
    val taskId: Long,
    val taskName: String,
    val jobName: String,
    val dataEndpoint: String,
    val time: Long,
    val state: Any?,
    val value: String,
    val isConnected: Boolean,
    val networkState: Int?,
    val networkType: Int,
)
