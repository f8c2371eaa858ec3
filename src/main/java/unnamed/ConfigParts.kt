package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONArray
import org.json.JSONObject

// The parts that ConfigBuilder applies a new SDK configuration with.

/** Writes the SDK's settings in the layout that ConfigParser reads. */
class ConfigSerializer {
    companion object {
        /**
         * Writes only detection, general, location and assistant. The tasks and their delays are
         * written by TaskSupport's serializers.
         */
        @JvmStatic
        fun toJson(serializer: ConfigSerializer, config: SdkConfig): JSONObject = JSONObject()
            .put("detection", JSONObject().put("use_callback", config.detection.useCallback))
            .put("general", JSONObject().put("excluded_devices", JSONArray(config.general.excludedDevices)))
            .put("location", JSONObject().put("max_age_ms", config.location.freshness.maxAgeMillis).put("ref_time_mode", config.location.freshness.refTimeMode))
            .put("assistant", JSONObject().put("recipes", config.assistant.ruleSet.source))
    }
}

/** The serializers of the tasks and their delays, and the tasks' backoff. */
class TaskSupport {
    @JvmField val crossTaskDelaySerializer: Any = CrossTaskDelaySerializer(CrossTaskDelayMapper(), DefaultErrorReporter())
    @JvmField val taskDefSerializer: Any = TaskDefSerializer()

    /** A new task starts with no backoff: its schedule as configured. */
    fun backoffState(status: TaskStatus) = status
}

/** Writes the delays between tasks, reporting what fails. */
class CrossTaskDelaySerializer(@JvmField val itemSerializer: Any, @JvmField val errorReporter: Any)

/** Writes one delay between tasks. */
class CrossTaskDelayMapper {
    /**
     * Writes the same keys that ConfigParser reads back: task_name, category and delay_ms.
     */
    fun toJson(delay: TaskDelay): JSONObject =
        JSONObject().put("task_name", delay.taskName).put("category", delay.category).put("delay_ms", delay.delayMs)
}

/** Writes a task in the layout that ConfigParser reads: its entry as JobFactory writes it, with its tests' and summary's settings. */
class TaskDefSerializer {
    val services get() = ServiceLocator.get(AppSession::class.java)

    /**
     * Adds test_config and the summary setting to JobFactory's layout, so ConfigParser.parseTask
     * can read them back.
     */
    fun toJson(task: TaskDef): JSONObject = JobFactory(AppComponent.instance, 0).toJson(task.config)
        .put("test_config", task.tests)
        .put("settings", JSONObject().put("core", JSONObject().put("include_all", task.settings.coreConfig.includeAll)))
}

/** The SDK's error reporter, as its configuration names it. */
typealias DefaultErrorReporter = CrashReporter

/** The SDK's start, which the default tasks wait for; nothing is left to start here. */
object Startup {
    @JvmStatic
    fun ensureInitialized() = Unit
}

/** A point the SDK's diagnostics mark; nothing records them here. */
object Diagnostics {
    @JvmStatic
    fun checkpoint() = Unit
}

/** Told of each new configuration that is applied. */
fun interface ConfigListener {
    fun onConfigApplied(config: ConfigBundle)
}

/** The devices that the configuration excludes, kept in memory and in preferences. */
class ExcludedDevicesStore(context: Context) {
    /**
     * Starts empty, and the AtomicReference lets readers on other threads see a replaced list
     * whole.
     */
    @JvmField val current = AtomicReference<List<String>>(emptyList())
    /**
     * The preferences are opened on first use, not when the store is made, and MODE_PRIVATE keeps
     * them to this app.
     */
    @JvmField val preferences: Lazy<SharedPreferences> = lazy { context.getSharedPreferences("sdk_excluded_devices", Context.MODE_PRIVATE) }
}

/** The general settings: the devices excluded from the SDK. */
class GeneralConfig(val excludedDevices: List<String>)

/** The stored records of the SDK's tasks, each also written to the task table when there is one. */
class TaskStoreImpl(private val table: KeyValueStore? = null) {
    /**
     * Loaded once from the table at construction, so later table changes made elsewhere are not
     * seen.
     */
    private val records = ArrayList<TaskRecord>(table?.records()?.map { TaskRecord.fromJson(it.value) }.orEmpty())

    /**
     * Returns a copy taken under the lock, so callers can iterate while others save.
     */
    fun loadAll(): List<TaskRecord> = synchronized(records) { ArrayList(records) }

    fun allRecords() = loadAll()

    fun snapshot() = loadAll()

    fun save(record: TaskRecord) = synchronized(records) {
        // Keeps one record per name: saving replaces any record of the same name, and the new one
        // goes last.
        records.removeAll { it.name == record.name }
        records.add(record)
        // The table is written inside the lock, so memory and table change in the same order.
        table?.putString(record.name, record.toJson())
    }

    fun remove(names: Collection<String>) = synchronized(records) {
        // Deletes from the table first, then from memory, both under the lock.
        names.forEach { table?.delete(it) }
        records.removeAll { it.name in names }
    }
}

/** Clears the task records that a new configuration leaves stale. */
class TaskCleaner(@JvmField val services: AppSession) {
    private val store = TaskStoreImpl()

    fun storage() = store

    /**
     * Removes by name, so every record with a matching name goes, not only these objects.
     */
    fun removeRecords(records: List<TaskRecord>, @Suppress("UNUSED_PARAMETER") all: Boolean) = store.remove(records.map { it.name })

    companion object {
        @JvmStatic
        fun deleteTasks(cleaner: TaskCleaner, names: List<String>) = cleaner.storage().remove(names)
    }
}

/** A session of the app for its crash reports. */
class AppSessionInfo(
    val sdkVersion: String?,
    val gmpAppId: String?,
    val platform: Int?,
    val installationUuid: String?,
    val manufacturer: String?,
    val model: String?,
    val buildVersion: String?,
    val displayVersion: String?,
    val userInfo: UserInfo?,
    val deviceInfo: DeviceInfo?,
    val applicationInfo: ApplicationInfo?,
)

/** The user of a session. */
class UserInfo

/** The application of a session. */
class ApplicationInfo
