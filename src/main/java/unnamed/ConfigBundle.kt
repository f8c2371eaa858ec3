package unnamed

/** The SDK's configuration: its version, its settings and its tasks. */
class ConfigBundle(
    val version: String,
    val lastServerConfigVersion: Int,
    val configId: Int,
    val configHash: String,
    val cohortId: String,
    val value: SdkConfig,
    val taskConfig: ConfigTasks,
) {
    /** The connectivity assistant's rules, as its settings hold them. */
    var assistant by value::assistant

    /** The video test's settings. */
    var videoConfig = VideoConfig(VideoSettings(false))

    /** How fresh a location must be to stamp a result, as its settings hold it. */
    @JvmField
    val location = value.location

    /**
     * copyWith keeps the version, ids, hash and cohort, and carries videoConfig over, since the
     * constructor would reset it. The assistant follows the new value because it is delegated. The
     * location is read from value once, at construction, so a copy gets the new settings'
     * location, but a later change to value.location is not seen.
     */
    companion object {
        /** A copy with the given settings and tasks (null keeps this one's). */
        @JvmStatic
        fun copyWith(bundle: ConfigBundle, value: SdkConfig?, taskConfig: ConfigTasks?, @Suppress("UNUSED_PARAMETER") mask: Int) =
            ConfigBundle(
                bundle.version, bundle.lastServerConfigVersion, bundle.configId, bundle.configHash, bundle.cohortId,
                value ?: bundle.value, taskConfig ?: bundle.taskConfig,
            ).also { it.videoConfig = bundle.videoConfig }
    }
}

/** The configuration's tasks. */
class ConfigTasks(val crossTaskDelays: TaskDelays, val tasks: List<TaskDef>, val useTelephonyCallState: Boolean)

/** The delays between tasks. */
class TaskDelays {
    /** The delays, by task name (an unnamed one for intensive tasks). */
    @JvmField
    var entries: List<TaskDelay> = emptyList()
}

/** One task of the configuration: its entry as JobFactory reads it (name, jobs, schedule, triggers, limits...) and the settings of its tests. */
class TaskDef(val config: TaskConfig, val testConfig: SpeedTestSettings) {
    /**
     * Name and jobs are read through to config on each access, so they always follow the task's
     * entry.
     */
    val name get() = config.name

    val jobs get() = config.jobs

    /** The task's settings: those of its end-of-task summary. */
    var settings = TaskSettings(CoreConfig(false))

    /** The task's schedule: whether it only runs by hand, its first delay, its repeat period and count. */
    val schedule get() = with(config.schedule) {
        // Builds a new TaskStatus on every read, so changing the result never reaches the task's
        // schedule.
        TaskStatus(isManual = manualExecution, delayMillis = initialDelayInMs, repeatPeriodMillis = repeatPeriodInMs, repeatCount = repeatCount)
    }

    /** The settings of its other measurements, by test name, as its configuration gives them ("test_config"). */
    var tests = org.json.JSONObject()
}

/** The settings of a task's latency, download and upload tests. */
class SpeedTestSettings(
    val latencyConfig: RemoteSpeedTestConfig,
    val downloadConfig: RemoteSpeedTestConfig,
    val uploadConfig: RemoteSpeedTestConfig,
)

/** The SDK's settings. */
class SdkConfig(val detection: Detection) {
    /** The general settings. */
    var general = GeneralConfig(emptyList())

    /** The connectivity assistant's rules. */
    var assistant = AssistantConfig(RuleSet(emptyList()))

    /** How fresh a location must be to stamp a result. */
    var location = LocationConfig(FreshnessRequest(600_000, 0))
}

/** How the SDK follows the network: with the system's callbacks, or by asking on its own thread. */
class Detection(val useCallback: Boolean)

/** The SDK's default settings. */
fun defaultStatus() = SdkConfig(Detection(true))

/** The task list of a configuration that has none. */
object DefaultTasks {
    /**
     * tasks is this same empty list, so adding the SDK's tasks to a configuration leaves it
     * unchanged.
     */
    @JvmField
    val EMPTY: List<TaskDef> = emptyList()

    /** The tasks that the SDK adds to a configuration; it has none of its own here. */
    @JvmField
    val tasks: List<TaskDef> = EMPTY
}

/** A configuration that was read. */
class ConfigSuccess(val config: ConfigBundle)

/** A configuration that could not be read. */
class ConfigError(val error: Exception)

/** The location settings, read from the configuration's `"location": {"max_age_ms", "ref_time_mode"}`. */
class LocationConfig(@JvmField val freshness: FreshnessRequest)

/** The video test's configuration. */
class VideoConfig(val settings: VideoSettings)

/** The video test's settings: whether live video is tested. */
class VideoSettings(val liveVideoEnabled: Boolean)

/** A task's settings: its summary's (`"settings": {"core": {"include_all"}}`). */
class TaskSettings(val coreConfig: CoreConfig)

/** The end-of-task summary's settings: whether the failed jobs are listed too. */
class CoreConfig(val includeAll: Boolean)
