package unnamed

/** A task's schedule as the configuration gives it. */
data class ScheduleConfig(
    val initialDelayInMs: Long,
    val repeatPeriodInMs: Long,
    val repeatCount: Int,
    val manualExecution: Boolean,
    val consentRequired: Boolean,
    val scheduleType: String,
    val spacingDelayInMs: Long,
)

/** One task of the configuration as JobFactory reads and writes it. */
data class TaskConfig(
    val name: String,
    val dataEndpoint: String,
    val schedule: ScheduleConfig,
    val jobs: List<String>,
    val executionTriggers: List<String>,
    val interruptionTriggers: List<String>,
    val isNetworkIntensive: Boolean,
    val useCrossTaskDelay: Boolean,
    val rescheduleOnFailFromThisTaskOnwards: String,
    val rescheduleOnInterruptFromThisTaskOnwards: String,
    val configOverrides: Any?,
    val dataUsageLimits: DataUsageLimits,
    val excludedFromSdkDataUsageLimits: Boolean,
    val crossTaskDelayGroups: List<String>,
    val priority: Int,
    val wifiSsidRegex: String?,
    val savePartialJobsResults: Boolean,
    val shouldLogEvents: Boolean,
)

/** How much data a task may use in how many days, and in which app state. */
data class DataUsageLimits(val kilobytes: Long, val days: Long, val appStatusMode: AppStatusMode)

/** The app states in which a task's data usage counts. */
enum class AppStatusMode(val value: Int) {
    /**
     * fromValue takes the first match, so each constant needs its own value.
     */
    ANY(0), FOREGROUND(1), BACKGROUND(2);

    companion object {
        @JvmStatic
        fun fromValue(value: Int) = values().firstOrNull { it.value == value } ?: ANY
    }
}

/** Reads and writes JSON lists and optional numbers. */
object JsonUtils {
    @JvmStatic
    fun toStringList(array: org.json.JSONArray) = (0 until array.length()).map { array.getString(it) }

    @JvmStatic
    fun toJsonArray(list: List<String>) = org.json.JSONArray(list)

    @JvmStatic
    fun optLongOrNull(json: org.json.JSONObject, key: String) = if (json.has(key)) json.optLong(key) else null

    /**
     * Follows the same rule as optLongOrNull: a present key that is not a number gives 0.
     */
    @JvmStatic
    fun optIntOrNull(json: org.json.JSONObject, key: String) = if (json.has(key)) json.optInt(key) else null
}

/** Reports a JSON error and gives an empty object in place of what failed. */
object JsonErrorHelper {
    @JvmStatic
    fun reportAndCreate(reporter: ExceptionReporter, error: Exception): org.json.JSONObject {
        // Reports first, then returns a new empty object, so every field read from it is missing.
        reporter.report(error)
        return org.json.JSONObject()
    }
}
