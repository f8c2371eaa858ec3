/*
 * Evaluates the assistant rule set from configuration against the results already stored for this
 * task ID. It keeps the matched rule outputs ordered by priority, then id, and wraps them with
 * timing data in a ConnectivityCheckResult. That result is broadcast in serialized form, after
 * which onFinish and the job listener are called. start drives the whole sequence, and
 * notifyResultsToAssistantApps reads the lateinit result, so it may only run after start has
 * assigned it.
 */
package unnamed

import android.content.Context
import android.content.Intent

import java.util.Locale
import java.util.UUID

internal class ConnectivityAssistantTask(
    private val taskState: TaskState,
    private val clock: Clock,
    private val context: Context,
    private val serializer: JsonSerializer,
    taskParams: JobIdFactory,
    name: String,
) : BaseJob(taskParams, name) {

    private val jobName: String = "CONNECTIVITY_ASSISTANT"

    /**
     * Assigned only in start, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var connectivityCheckResult: ConnectivityCheckResult

    override fun getName(): String {
        return jobName
    }

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)

        val startTime = clock.currentTimeMillis()

        val resultsRepository = taskState.resultsRepository
        // Copies this task's result list while holding the map's monitor, so the loops below
        // iterate a snapshot; this is null when taskId has no entry.
        val derivatedParametersList = synchronized(resultsRepository.resultsByTaskId) {
            resultsRepository.resultsByTaskId[taskId]?.toList()
        }

        // With null or empty results no rule is evaluated and the match list is empty.
        val rulesMatched: List<RuleMatch> = if (!derivatedParametersList.isNullOrEmpty()) {
            val matches = ArrayList<RuleMatch>()
            for (rule in taskState.configProvider.config.assistant.ruleSet.rules.toList()) {
                val ruleEvaluator = taskState.ruleEvaluator
                var ruleMatch: RuleMatch? = null
                val allConditions = rule.andFields
                val anyConditions = rule.orFields
                // A rule with neither AND nor OR conditions is never evaluated and never matches.
                if (derivatedParametersList.isNotEmpty() &&
                    (anyConditions.isNotEmpty() || allConditions.isNotEmpty())
                ) {
                    // Result types referenced by the rule's conditions ("TYPE.parameter")
                    val requiredTypes = allConditions.distinctBy { it.key.split(".")[0] }
                        .union(anyConditions.distinctBy { it.key.split(".")[0] })
                        .distinctBy { it.key.split(".")[0] }
                    val requiredTypeNames = requiredTypes.map {
                        it.key.split(".")[0].uppercase(Locale.ROOT)
                    }
                    // Counts distinct types, so each required type needs a result of its own.
                    val presentTypes = derivatedParametersList.map { it.resultType() }.distinct().count {
                        requiredTypeNames.contains(it)
                    }
                    if (presentTypes == requiredTypes.size) {
                        // Null means no condition of that kind has applied to any result yet; the
                        // first outcome sets the value and later ones fold in with AND or OR.
                        var anyMatched: Boolean? = null
                        var allMatched: Boolean? = null
                        for (result in derivatedParametersList) {
                            // A CoreResult is evaluated through its primary item, else its first
                            // item; a CoreResult with no items is skipped and affects neither
                            // accumulator.
                            val evaluatedResult = if (result is CoreResult) {
                                val items = result.coreResultItems
                                val item = items.firstOrNull { it.details?.isPrimary == true }
                                    ?: items.firstOrNull()
                                if (item == null) {
                                    ruleEvaluator.logger.warn("CoreResult has no coreResultItems")
                                    continue
                                }
                                item
                            } else {
                                result
                            }
                            val parameters = ruleEvaluator.parametersExtractor.extract(evaluatedResult)
                            for (condition in allConditions) {
                                var currentCondition = condition
                                // Each key must contain a dot, since index 1 is read as the
                                // parameter name.
                                val keyParts = currentCondition.key.split(".")
                                val resultName = keyParts[0]
                                val parameterName = keyParts[1]
                                // A condition applies to every result of the matching type, so
                                // with two WIFI results both must satisfy each WIFI AND condition.
                                if (result.resultType() == resultName.uppercase(Locale.ROOT)) {
                                    var value = parameters[parameterName]
                                    // For CELLS_INFO and http_head_latency parameters,
                                    // RuleEvaluator may replace both the condition and the value
                                    // before matching.
                                    if (parameterName.startsWith("CELLS_INFO")) {
                                        val adjusted = RuleEvaluator.adjustCellsInfo(keyParts, value, currentCondition)
                                        currentCondition = adjusted.first
                                        value = adjusted.second
                                    }
                                    if (parameterName.startsWith("http_head_latency")) {
                                        val adjusted = RuleEvaluator.adjustHttpHeadLatency(keyParts, value, currentCondition)
                                        currentCondition = adjusted.first
                                        value = adjusted.second
                                    }
                                    val matched = RuleEvaluator.matches(currentCondition, value)
                                    allMatched = if (allMatched == null) matched else allMatched && matched
                                }
                            }
                            for (condition in anyConditions) {
                                var currentCondition = condition
                                val keyParts = currentCondition.key.split(".")
                                val resultName = keyParts[0]
                                val parameterName = keyParts[1]
                                // Results of another type leave the OR accumulator untouched, so a
                                // single matching result of the right type is enough.
                                if (result.resultType() != resultName.uppercase(Locale.ROOT)) {
                                    continue
                                }
                                var value = parameters[parameterName]
                                if (parameterName.startsWith("CELLS_INFO")) {
                                    val adjusted = RuleEvaluator.adjustCellsInfo(keyParts, value, currentCondition)
                                    currentCondition = adjusted.first
                                    value = adjusted.second
                                }
                                if (parameterName.startsWith("http_head_latency")) {
                                    val adjusted = RuleEvaluator.adjustHttpHeadLatency(keyParts, value, currentCondition)
                                    currentCondition = adjusted.first
                                    value = adjusted.second
                                }
                                val matched = RuleEvaluator.matches(currentCondition, value)
                                anyMatched = if (anyMatched == null) matched else anyMatched || matched
                            }
                        }
                        // If only OR conditions applied, anyMatched decides; if only AND
                        // conditions applied, allMatched decides. If both applied, both must be
                        // true, and if neither applied, both are null and the rule does not match.
                        val isMatch = if (anyMatched != null && allMatched == null) {
                            anyMatched
                        } else if (anyMatched == null && allMatched != null) {
                            allMatched
                        } else {
                            allMatched == true && anyMatched == true
                        }
                        if (isMatch) {
                            ruleMatch = rule.assistantResult
                        }
                    }
                }
                if (ruleMatch != null) {
                    matches.add(ruleMatch)
                }
            }
            // Outputs with priority -1 are dropped and the rest sort ascending by priority, then
            // id, so priorities [2, -1, 1] end up as [1, 2].
            matches.filter { it.priority != -1 }
                .sortedWith(compareBy({ it.priority }, { it.id }))
        } else {
            emptyList()
        }

        // Covers only rule evaluation, not building the result or the broadcast.
        val elapsedTime = clock.currentTimeMillis() - startTime

        // deviceId is a new random UUID on each run, and date is read after evaluation, so it is
        // at least elapsedTime later than startTime.
        connectivityCheckResult = ConnectivityCheckResult(
            resultId = resultId,
            taskId = taskId,
            taskName = taskName,
            jobType = jobName,
            scheduleTag = schedule,
            date = clock.currentTimeMillis(),
            ruleMatches = rulesMatched,
            elapsedTimeMs = elapsedTime,
            deviceId = UUID.randomUUID().toString(),
        )

        // The broadcast goes out before onFinish and before the listener receives the same result
        // object.
        notifyResultsToAssistantApps()

        super.onFinish(taskId)
        onJobListener?.onJobResult(jobName, connectivityCheckResult)
    }

    private fun notifyResultsToAssistantApps() {
        // The intent carries the serialized result as a string together with the task name.
        val assistantResultIntent = Intent(ASSISTANT_ACTION).apply {
            putExtra(ASSISTANT_RESULT, serializer.serialize(
                connectivityCheckResult
            ).toString()
            )
            putExtra(ASSISTANT_TASK_NAME, taskName)
        }

        // Only receivers holding the permission built from this app's package name can receive it,
        // and nothing is sent when applicationContext is null.
        context.applicationContext?.sendBroadcast(assistantResultIntent,
            "${context.packageName}.assistant.RECEIVE_BROADCAST_PERMISSION"
        )
    }

    companion object {
        private const val ASSISTANT_ACTION = "sdk.assistant.action.new_result_received"
        private const val ASSISTANT_RESULT = "ASSISTANT_RESULT"
        private const val ASSISTANT_TASK_NAME = "ASSISTANT_TASK_NAME"
    }
}

/** The connectivity assistant's job, as JobFactory builds it (ASSISTANT). */
internal typealias AssistantJob = ConnectivityAssistantTask
