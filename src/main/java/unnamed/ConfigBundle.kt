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
)

/** The configuration's tasks. */
class ConfigTasks(val crossTaskDelays: TaskDelays, val tasks: List<TaskDef>, val useTelephonyCallState: Boolean)

/** The delays between tasks. */
class TaskDelays

/** One task of the configuration: its name, its jobs and the settings of its speed tests. */
class TaskDef(val name: String, val jobs: List<String>, val testConfig: SpeedTestSettings)

/** The settings of a task's latency, download and upload tests. */
class SpeedTestSettings(
    val latencyConfig: RemoteSpeedTestConfig,
    val downloadConfig: RemoteSpeedTestConfig,
    val uploadConfig: RemoteSpeedTestConfig,
)

/** The SDK's settings. */
class SdkConfig(val detection: Detection)

/** How the SDK follows the network: with the system's callbacks, or by asking on its own thread. */
class Detection(val useCallback: Boolean)

/** The SDK's default settings. */
fun defaultStatus() = SdkConfig(Detection(true))

/** The task list of a configuration that has none. */
object DefaultTasks {
    @JvmField
    val EMPTY: List<TaskDef> = emptyList()
}

/** A configuration that was read. */
class ConfigSuccess(val config: ConfigBundle)

/** A configuration that could not be read. */
class ConfigError(val error: Exception)
