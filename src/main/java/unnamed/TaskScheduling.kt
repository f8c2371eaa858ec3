package unnamed

import android.app.job.JobInfo
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.PersistableBundle
import java.util.TreeMap
import java.util.TreeSet
import java.util.concurrent.Executor

/** Schedules and cancels the run of a task, or runs a call on a connected client; a holder of one role leaves the other unsupported. */
interface Cancelable {
    /**
     * Each default throws, so a holder must override the calls of its own role.
     */
    fun cancelTask(task: TaskRecord): Unit = throw UnsupportedOperationException()
    fun cancelPending(task: TaskRecord?): Unit = throw UnsupportedOperationException()
    fun scheduleTask(task: TaskRecord, z: Boolean): Unit = throw UnsupportedOperationException()
    fun accept(client: Any?, callback: Any?): Unit = throw UnsupportedOperationException()
}

/** The cues of a subtitle track, by time (a renamed copy of media3's Subtitle). */
interface CueSource {
    fun eventTimeCount(): Int
    fun indexOfTime(time: Long): Int
    fun getTimeAt(index: Int): Long
    fun buildMessages(time: Long): List<TextCue>
}

/** Builds a value on each call (a renamed copy of a dagger Factory). */
interface ValueBuilder {
    fun get(): Any?
}

/** Hands out a value. */
fun interface InstanceProvider {
    fun get(): Any?
}

/** The SDK's wall clock. */
open class SdkClock {
    /**
     * Open so that a subclass can supply another time.
     */
    open fun currentTimeMillis(): Long = System.currentTimeMillis()
}

/** How a triggered task is to run. */
enum class ExecutionMode { EXECUTE_IMMEDIATELY, EXECUTE_IMMEDIATELY_IGNORE_DELAY, DO_NOTHING }

/** A delay of the configuration: tasks of its name (or, unnamed, intensive tasks) wait delayMs after the last run. */
class TaskDelay(@JvmField val taskName: String, @JvmField val category: String, @JvmField val delayMs: Long)

/** The earlier runs of a task category. */
fun interface TaskManager {
    fun getRuns(category: String): List<FilterRule>
}

/** Where tasks are stored. */
interface TaskStorage

/** The stored tasks, kept in taskStore (TaskRepository is the SDK's), and the settings beside them; a queue of one role leaves the other unsupported. */
open class TaskQueue(@JvmField val taskStore: TaskStoreImpl = TaskStoreImpl()) : TaskStorage {
    /**
     * Throws unless overridden; TaskRepository overrides it with its settings store.
     */
    open val settings: KeyValueStore get() = throw UnsupportedOperationException()
    /**
     * Needs only taskStore, so it works for every queue.
     */
    open fun loadTasks(): List<TaskRecord> = taskStore.loadAll()
    open fun enqueue(task: TaskRecord): Unit = throw UnsupportedOperationException()
}

/** Schedules the runs of the tasks that its repository stores (TaskAlarms is the SDK's). */
abstract class TaskScheduler(@JvmField val repository: TaskRepository)

/** An action on the stored tasks, run when it is handed to an executor. */
interface TaskAction : Runnable

/** Maps one value to another, or takes a job's events; a holder of one role leaves the other unsupported. */
interface ServiceCallback {
    fun apply(value: Any?): Any? = throw UnsupportedOperationException()

    /**
     * Unlike apply, the default does nothing instead of throwing.
     */
    fun onEvent(job: EventSink) {}
}

/** Sets a job's extras. */
object JobInfoCompat {
    @JvmStatic
    fun setExtras(builder: JobInfo.Builder, bundle: Bundle) {
        val extras = PersistableBundle()
        // Only String, Long, Int and Boolean values are copied; other types and null values are
        // dropped without notice.
        for (key in bundle.keySet()) {
            when (val value = bundle.get(key)) {
                is String -> extras.putString(key, value)
                is Long -> extras.putLong(key, value)
                is Int -> extras.putInt(key, value)
                is Boolean -> extras.putBoolean(key, value)
            }
        }
        // Replaces any extras already set on the builder.
        builder.setExtras(extras)
    }
}

/** The SDK's shared services. */
class SdkServices(private val clock: SdkClock) {
    fun clock(): SdkClock = clock

    companion object {
        /**
         * A var, so it can be replaced; callers get whichever instance is set when they read it.
         */
        @JvmStatic
        var instance = SdkServices(SdkClock())
    }
}

/** Results of finished tasks. */
interface TaskResultSink

/** The list of SIM subscriptions of the device. */
interface CarrierListSource {
    fun getCarriers(telephonyManager: android.telephony.TelephonyManager): List<Any?>

    fun subscriptionIds(): List<Int> = emptyList()

    /**
     * May give SubscriptionManager.INVALID_SUBSCRIPTION_ID when no default subscription is set.
     */
    fun defaultSubscriptionId(): Int = android.telephony.SubscriptionManager.getDefaultSubscriptionId()
}

/** A request sent by a library copy. */
interface Requester

/** Hashes strings for a library copy; concat ends a text being built. */
interface StringHasher {
    companion object {
        @JvmStatic
        fun concat(builder: StringBuilder, value: String?, end: String): String = builder.append(value).append(end).toString()
    }
}

/** A value completed once (a renamed copy of a TaskCompletionSource). */
class CompletionSignal {
    @JvmField var value: Any? = null
    /**
     * done, not value, tells completion, since a completed value may be null.
     */
    @JvmField var done = false

    fun complete(value: Any?) {
        this.value = value
        done = true
    }
}

/** The app's Crashlytics options: its context and its data-collection flag. */
class FirebaseOptionsHolder(@JvmField val context: Context, @JvmField val flagHolder: InstanceProvider) {
    fun checkState() {}
}

/** The app's data-collection flag. */
class FlagHolder(@JvmField var enabled: Boolean)

/** The span tree of a subtitle document (library copy). */
interface SpanSource {
    val regionId: String
    fun collectEventTimes(set: TreeSet<Long>, z: Boolean)
    fun collectImages(time: Long, regionId: String, out: MutableList<android.util.Pair<String, String>>)
    fun collectText(time: Long, z: Boolean, regionId: String, out: TreeMap<String, TextCueBuilder>)
    fun applyStyles(time: Long, styles: Map<String, Any>, regions: Map<String, PxInfo>, regionId: String, out: Map<String, TextCueBuilder>)
}

/** A subtitle region's place and size. */
class PxInfo {
    @JvmField var line = 0f
    @JvmField var lineType = 0
    @JvmField var lineAnchor = 0
    @JvmField var position = 0f
    @JvmField var width = 0f
    @JvmField var height = 0f
    @JvmField var textSize = 0f
    @JvmField var textSizeType = 0
    @JvmField var verticalType = 0
}

/** Marks text removed from a cue. */
class RemovedTextSpan

/** A cue of a subtitle (a renamed copy of media3's Cue). */
class TextCue(
    @JvmField val text: CharSequence?, @JvmField val textAlignment: Any?, @JvmField val multiRowAlignment: Any?,
    @JvmField val bitmap: Bitmap?, @JvmField val line: Float, @JvmField val lineType: Int, @JvmField val lineAnchor: Int,
    @JvmField val position: Float, @JvmField val positionAnchor: Int, @JvmField val textSizeType: Int,
    @JvmField val textSize: Float, @JvmField val size: Float, @JvmField val bitmapHeight: Float,
    @JvmField val windowColorSet: Boolean, @JvmField val windowColor: Int, @JvmField val verticalType: Int,
    @JvmField val shearDegrees: Float, @JvmField val zIndex: Int,
)

/** Builds a TextCue. */
class TextCueBuilder {
    @JvmField var text: CharSequence? = null
    @JvmField var line = 0f
    @JvmField var lineType = 0
    @JvmField var lineAnchor = 0
    @JvmField var position = 0f
    @JvmField var size = 0f
    @JvmField var textSize = 0f
    @JvmField var textSizeType = 0
    @JvmField var verticalType = 0

    /**
     * Fields without a builder setter are fixed: no alignment or bitmap, anchor 0, window color
     * unset with black, no shear, z-index 0.
     */
    fun build() = TextCue(text, null, null, null, line, lineType, lineAnchor, position, 0, textSizeType, textSize, size, 0f, false, android.graphics.Color.BLACK, verticalType, 0f, 0)
}

/** Finds positions in sorted arrays, and tells the screen's size. */
object PlayerUtil {
    @JvmField val TAG = "PlayerUtil"

    /** The first index whose value is >= time (or > time when inclusive is false and the value equals it). */
    @JvmStatic
    fun ceilingIndex(times: LongArray, time: Long, inclusive: Boolean): Int {
        // binarySearch may land on any of several equal values, so the loop below only walks
        // forward.
        var i = java.util.Arrays.binarySearch(times, time)
        // An absent time gives its insertion point whatever inclusive is; e.g. [1, 3, 3, 5] and 4
        // give 3, and a time above all gives size.
        if (i < 0) return -(i + 1)
        // For [1, 3, 3, 5] and 3, inclusive gives 2 (the last 3), otherwise 3.
        while (i < times.size && times[i] == time) i++
        return if (inclusive) i - 1 else i
    }

    /** The screen's size in pixels. */
    @JvmStatic
    fun getScreenSize(context: android.content.Context) = context.resources.displayMetrics.let { android.graphics.Point(it.widthPixels, it.heightPixels) }
}

/** Transport internals (library copy): the backends, the work component and the event scheduler. */
interface TransportBackends
interface WorkComponent
class EventScheduler(@JvmField val executor: Executor, val backends: TransportBackends, val components: AppComponents, val workComponent: WorkComponent, val secondWorkComponent: WorkComponent)

/** An event's transport context (library copy). */
fun interface EventContext {
    fun derive(options: Any?): Any?
}

/** An event waiting to be sent (library copy). */
class PendingEvent(@JvmField val options: Any?, @JvmField val payload: Any?)

/** Told when an event was scheduled (library copy). */
interface ScheduleCallback

/** Turns a payload into bytes (library copy). */
fun interface PayloadTransformer {
    fun apply(payload: Any?): Any?
}

/** The encoding of a payload (library copy). */
class PayloadEncoding(@JvmField val name: String)

/** An encoded payload (library copy). */
class EncodedPayload(@JvmField val encoding: PayloadEncoding?, @JvmField val bytes: ByteArray)

/** A clock of the transport (library copy). */
fun interface TransportClock {
    fun now(): Long
}

/** Fails a transport call. */
object Errors {
    /**
     * Always throws NullPointerException, whatever the message.
     */
    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)
}

/** Runs the delivery of an event on the scheduler (library copy). */
class SchedulerRunnable(val kind: Int, val first: Any?, val second: Any?, val third: Any?, val fourth: Any?) : Runnable {
    override fun run() {}
}

/** The database that stores SDK tasks. */
interface TaskDatabase {
    fun rows(table: TaskTable): List<Any?>
}

/** The tasks table. */
interface TaskTable

/** Reads the task table. */
object TaskQueries {
    @JvmStatic
    fun readAll(database: TaskDatabase, table: TaskTable): List<Any?> = database.rows(table)
}

/** Values that several library copies carry (transport fields, the usage-stats query), picked by the caller's role. */
class CodecConfig {
    @JvmField var usageStatsManager: Any? = null
    @JvmField var permissionChecker: Any? = null
    @JvmField var packageName: Any? = null
    @JvmField var metadata: HashMap<Any?, Any?>? = null
    @JvmField var eventMillis = 0L
    @JvmField var uptimeMillis = 0L
    @JvmField var transportName: String? = null
    @JvmField var encodedPayload: EncodedPayload? = null
    @JvmField var code: Int? = null
    @JvmField var codecInfo: Any? = null
    @JvmField var mediaFormat: Any? = null
    @JvmField var surface: Any? = null
    @JvmField var crypto: Any? = null
    @JvmField var controller: Any? = null

    /**
     * Returns the same instance, not a copy, so later field changes show through.
     */
    fun build(): CodecConfig = this
}

/** The transport that sends events (library copy); other holders of this role have none. */
interface EventTransport {
    /**
     * Each default throws, so only a real transport overrides them.
     */
    val scheduler: EventScheduler get() = throw UnsupportedOperationException()
    val eventClock: TransportClock get() = throw UnsupportedOperationException()
    val uptimeClock: TransportClock get() = throw UnsupportedOperationException()
}

/** Whether every trigger rule of the task holds against its category's earlier runs. */
fun LegacyImpl.matches(task: TaskRecord, runs: List<FilterRule>): Boolean =
    LegacyImpl.matchesAll(FilterContext(task.name).also { it.rules = runs }, runs)
