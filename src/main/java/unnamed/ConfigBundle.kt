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

/** One task of the configuration. */
class TaskDef(val name: String)

/** The SDK's settings. */
class SdkConfig

/** The SDK's default settings. */
fun defaultStatus() = SdkConfig()

/** The task list of a configuration that has none. */
object DefaultTasks {
    @JvmField
    val EMPTY: List<TaskDef> = emptyList()
}

/** A configuration that was read. */
class ConfigSuccess(val config: ConfigBundle)

/** A configuration that could not be read. */
class ConfigError(val error: Exception)
