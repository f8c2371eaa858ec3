package unnamed

/** The connectivity assistant's outcome for a task: the rules that matched its results, best first. */
data class ConnectivityCheckResult(
    val resultId: Long,
    val taskId: Long,
    val taskName: String,
    val jobType: String,
    val scheduleTag: String,
    val date: Long,
    val ruleMatches: List<AssistantResult>,
    val elapsedTimeMs: Long,
    val deviceId: String,
)
