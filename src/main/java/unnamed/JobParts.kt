package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

// The parts JobFactory builds its jobs from. Most go only to the jobs of other measurements, which
// keep them; each keeps what it is given, and the members that JobFactory reads name those parts.

/** Builds data collectors. */
class DataCollectorFactory(vararg val parts: Any?)

/** The device's Wi-Fi. */
class DeviceWifiRepository(vararg val parts: Any?)

/** The Wi-Fi's DHCP state. */
class DhcpStatus(vararg val parts: Any?)

/** Reports a status: the battery's (with its context, battery manager and SDK), the eSIM's or a capability's. */
class StatusProvider(vararg val parts: Any?) {
    var context: Context? = null
    var batteryManager: BatteryManager? = null
    var deviceSdk: DeviceSdk? = null
}

/** Collects data usage. */
class DataUsageCollector(vararg val parts: Any?)

/** One field of the network registration info. */
class RegistrationInfoField(vararg val parts: Any?)

/** A group of services or fields. */
class ServiceGroup(vararg val parts: Any?)

/** The device's storage. */
class StorageInfo(vararg val parts: Any?)

/** Formats values. */
class ValueFormatter(vararg val parts: Any?)

/** Extracts information. */
class InfoExtractor(vararg val parts: Any?)

/** The device's sensors. */
class SensorInfo(vararg val parts: Any?)

/** The speed jobs' polling of the network's generation. */
class SpeedPollingBuilder(vararg val parts: Any?) : NetworkGenerationChecker()

/** The polling's settings. */
class PollingSettings

/** The polling's throughput calculator. */
class ThroughputCalculator

/** Told of the polling. */
class PollingListener

/** The SDK's dependencies' versions. */
class DependencyVersion(vararg val parts: Any?)

/** Evaluates the assistant's recipes. */
class RecipeEvaluator(vararg val parts: Any?)

/** Maps an assistant job to a broadcast. */
class AssistantJobToBroadcastMapper(vararg val parts: Any?)

/**
 * Loads a web page as the content test does: the page, then each resource that its HTML names in a
 * src attribute, with the content tests' settings; the network it was loaded on is noted.
 */
class NetworkResourceLoader(private val network: NetworkInfoSource) {
    /** A loaded page: its answer's code, the bytes of the page and its resources, the times to the answer and to the end (ms). */
    data class Page(val url: String, val responseCode: Int, val bytes: Long, val resources: Int, val firstByteMs: Long, val loadMs: Long, val networkType: Int)

    fun load(url: String, settings: TestSettings, definition: JSONObject): Page {
        val start = System.nanoTime()
        val connection = settings.open(url, definition)
        try {
            val code = connection.responseCode
            val firstByteMs = (System.nanoTime() - start) / 1_000_000
            val html = connection.inputStream.use { it.readBytes() }
            val resources = Regex("""src\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE).findAll(String(html))
                .map { URL(URL(url), it.groupValues[1]).toString() }.toList()
            var bytes = html.size.toLong()
            for (resource in resources) {
                val resourceConnection = settings.open(resource, definition)
                bytes += resourceConnection.inputStream.use { it.readBytes().size }
                resourceConnection.disconnect()
            }
            return Page(url, code, bytes, resources.size, firstByteMs, (System.nanoTime() - start) / 1_000_000, network.networkType())
        } finally {
            connection.disconnect()
        }
    }
}

/** Maps a measurement to what its result tells: bytes over a time to kbps (bits per ms), -1 without a time. */
class ResultMapper {
    fun kbps(bytes: Long, durationMs: Long) = if (durationMs > 0) Math.round(bytes * 8.0 / durationMs) else -1L
}

/** The content tests' settings: each request is a fresh GET that may take the definition's "timeout_ms" (10 s without). */
class TestSettings {
    fun open(url: String, definition: JSONObject) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = definition.optInt("timeout_ms", 10_000)
        readTimeout = connectTimeout
        useCaches = false
    }
}

/** The definitions of a task's tests: what its configuration gives each by name (the content pages and files, the UDP test). */
class TestDefinitions {
    fun of(task: TaskDef, test: String): JSONObject = task.tests.optJSONObject(test) ?: JSONObject()
}

/** The scripted tests' settings: the steps of a task's script ("scripted": {"steps": [{"method", "url"}]}), in order. */
class TraceSettings {
    fun steps(task: TaskDef): List<Pair<String, String>> {
        val steps = task.tests.optJSONObject("scripted")?.optJSONArray("steps") ?: JSONArray()
        return (0 until steps.length()).map { steps.getJSONObject(it).let { step -> step.optString("method", "GET") to step.getString("url") } }
    }
}

/** The Wi-Fi scan's results. */
class WifiScanInfoRepository(vararg val parts: Any?)

/** Converts JSON. */
class JsonConverter(vararg val parts: Any?)

/** Maps data usage limits. */
class DataUsageLimitsMapper(vararg val parts: Any?)

/** A task on the component. */
class ComponentTask(vararg val parts: Any?)

/** Makes threads named with its prefix and a count. */
class NamedThreadFactory(private val prefix: String, vararg val parts: Any?) : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable) = Thread(runnable, prefix + count.incrementAndGet())
}

/** Makes service state detectors from its state provider. */
class ServiceStateDetectorFactory(@JvmField val stateProvider: Any?)

/**
 * Serves several roles by position: a repository, a list of items (running tasks), the speed jobs'
 * polling parts, or a group of receivers with its lock and context.
 */
class StateProvider(vararg val parts: Any?) {
    val repository get() = parts[0]
    val items get() = parts[0]
    val pollingSettings get() = parts[0]
    val config get() = parts[1]
    val deviceSdk get() = parts[2]
    val throughputCalculator get() = parts[3]
    val pollingListener get() = parts[4]
    val lock get() = parts[0]
    val entries get() = parts[1]
    val context get() = parts[2]
}

/** The device's Android version. */
class DeviceSdk {
    fun isEuiccSupported() = Build.VERSION.SDK_INT >= 28
}

/** The device's Android version number. */
object OsVersion {
    @JvmStatic
    fun sdkInt() = Build.VERSION.SDK_INT
}

/** Where a when matched no branch. */
object WhenBranches {
    @JvmStatic
    fun fail() = Unit
}

/** The SDK's data usage count. */
class UsageTracker {
    private var current = DataRepository(HashMap<String, Long>())

    fun state() = current

    fun update(state: DataRepository, @Suppress("UNUSED_PARAMETER") save: Boolean) {
        current = state
    }
}

/** The lock of a group of receivers. */
class ReceiverLock

/** One registered receiver. */
class ReceiverEntry(@JvmField val receiver: BroadcastReceiver)

/** A telephony callback on its handler, with its listeners. */
class TelephonyCallback(@JvmField val handler: Handler) {
    @JvmField val listeners = HashSet<Any>()

    fun removeListener(listener: Any) = synchronized(listeners) { listeners.remove(listener) }

    fun removeCallback(listener: Any) = removeListener(listener)
}

/** Unregisters a telephony callback: its listeners are dropped. */
class UnregisterTask(private val all: Boolean, private val callback: TelephonyCallback) : Runnable {
    override fun run() {
        if (all) synchronized(callback.listeners) { callback.listeners.clear() }
    }
}

/** The SDK's network monitor: the registries it listens on, and whether it listens. */
class DefaultNetworkMonitor(@JvmField val listenerRegistry: TelephonyCallback) : ConnectionRepository() {
    @JvmField var telephonyCallback: TelephonyCallback? = null
    @JvmField var isListening = false
}

/** Something the SDK runs. */
interface ConnectivityRegistry : Runnable
