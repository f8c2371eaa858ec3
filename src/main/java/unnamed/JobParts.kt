package unnamed

import android.app.usage.NetworkStatsManager
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import android.telephony.NetworkRegistrationInfo
import android.telephony.TelephonyManager
import android.telephony.euicc.EuiccManager
import android.text.format.Formatter
import android.util.Base64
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

// The parts JobFactory builds its jobs from; one that serves several roles picks its role by its kind.

/**
 * Collects the device's data, by its kind: 0 its settings (through its content resolver), 1 the 5G
 * fields of the telephony's service state. Kind 2 (the SDK's context) is the collector factory that
 * FullInfoJob takes, kind 3 (the thread settings and the configuration) the handler thread factory
 * of the tests' TestFactory: neither is asked for anything.
 */
class DataCollectorFactory private constructor(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) {
    constructor(resolver: ContentResolver, sdk: DeviceSdk) : this(0, resolver, sdk)

    constructor(telephony: TelephonyFactory, sdk: DeviceSdk) : this(1, telephony, sdk)

    constructor(context: Context) : this(2, context, null)

    constructor(threadSettings: ThreadFactory, config: ConfigRepository) : this(3, threadSettings, config)

    /**
     * Every kind except 0 takes the telephony branch.
     */
    fun collect(): Map<String, Any?> = if (kind == 0) {
        val resolver = first as ContentResolver
        // A missing setting defaults to 0, which reads as off.
        mapOf(
            "airplane_mode" to Settings.Global.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0),
            "data_roaming" to Settings.Global.getInt(resolver, Settings.Global.DATA_ROAMING, 0),
        )
    } else {
        val telephony = first as TelephonyFactory
        // Reading the service state needs a permission. Without it the state is null and is passed
        // on as null.
        val state = try {
            telephony.telephonyManager?.serviceState
        } catch (e: SecurityException) {
            null
        }
        mapOf("nr_state" to SystemCompat.defaultInstance.readServiceStateValue(state), "generation" to telephony.networkGeneration())
    }
}

/**
 * The device's Wi-Fi connection, and since when its access point is the same: the last BSSID and
 * the time it was first seen are kept in the settings.
 */
class DeviceWifiRepository(private val store: KeyValueStore, @Suppress("UNUSED_PARAMETER") kind: Int) {
    @Suppress("DEPRECATION")
    fun connection(wifiManager: WifiManager, now: Long): Map<String, Any?>? {
        // networkId -1 means no network is connected, so there is no connection map.
        val info = wifiManager.connectionInfo?.takeIf { it.networkId != -1 } ?: return null
        // A new BSSID restarts the time since it was seen. The same BSSID keeps the time it was
        // first seen.
        if (info.bssid != store.getString("last_wifi_bssid", null)) {
            store.putString("last_wifi_bssid", info.bssid)
            store.putLong("last_wifi_bssid_timestamp", now)
        }
        // For example, a BSSID first seen at 1000 and read again at 5000 gives bssid_since 1000.
        return describe(info) + ("bssid_since" to store.getLong("last_wifi_bssid_timestamp", now))
    }

    companion object {
        fun describe(info: WifiInfo) = mapOf(
            "ssid" to info.ssid, "bssid" to info.bssid, "rssi" to info.rssi, "frequency" to info.frequency, "link_speed" to info.linkSpeed,
        )
    }
}

/** The Wi-Fi's DHCP state: the addresses and the lease that the network gave. */
@Suppress("DEPRECATION")
class DhcpStatus(private val wifiManager: WifiManager, @Suppress("UNUSED_PARAMETER") connections: ConnectionRepository, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
    /**
     * Null when the manager returns no DHCP info.
     */
    fun read() = wifiManager.dhcpInfo?.let {
        mapOf(
            "ip" to Formatter.formatIpAddress(it.ipAddress), "gateway" to Formatter.formatIpAddress(it.gateway),
            "netmask" to Formatter.formatIpAddress(it.netmask), "dns1" to Formatter.formatIpAddress(it.dns1),
            "dns2" to Formatter.formatIpAddress(it.dns2), "lease_seconds" to it.leaseDuration,
        )
    }
}

/**
 * Reports a status, by its kind: 20 the battery's (its context, battery manager and SDK are set after
 * it is made), 21 the network capability's (connectivity, connections, SDK), 1 the eSIM's (its manager,
 * SDK and package manager). Kind 0 is the connectivity assistant's state: the configuration, the results
 * of each task and the rule evaluator, as TaskState's first, second and third.
 */
class StatusProvider private constructor(@JvmField val kind: Int, first: Any?, second: Any?, third: Any?) : TaskState(6) {
    /**
     * Sets TaskState's slots. The context, battery manager and SDK stay null until they are
     * assigned.
     */
    init {
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(kind: Int) : this(kind, null, null, null)

    constructor(connectivity: Any?, connections: ConnectionRepository, sdk: DeviceSdk, kind: Int) : this(kind, connectivity, connections, sdk)

    constructor(euiccManager: EuiccManager?, sdk: DeviceSdk, packageManager: PackageManager) : this(1, euiccManager, sdk, packageManager)

    /**
     * Order differs from the parameters: config goes to first, results to second and the evaluator
     * to third.
     */
    constructor(results: ResultsRepository, evaluator: RuleEvaluator, config: ConfigRepository) : this(0, config, results, evaluator)

    var context: Context? = null
    var batteryManager: BatteryManager? = null
    var deviceSdk: DeviceSdk? = null

    fun status(): Map<String, Any?> = when (kind) {
        // batteryManager must be set first, or !! throws NullPointerException.
        20 -> batteryManager!!.let { mapOf("level" to it.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY), "charging" to it.isCharging) }
        21 -> {
            val connectivity = first as ConnectivityManager
            // With no active network or no capabilities, the result is an empty map.
            val capabilities = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            if (capabilities == null) emptyMap() else mapOf(
                "internet" to capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                "validated" to capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                "not_metered" to capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
                "down_kbps" to capabilities.linkDownstreamBandwidthKbps, "up_kbps" to capabilities.linkUpstreamBandwidthKbps,
            )
        }
        else -> mapOf(
            "enabled" to ((first as EuiccManager?)?.isEnabled ?: false),
            "supported" to (third as PackageManager).hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC),
        )
    }
}

/** The device's data usage on Wi-Fi and mobile networks, in bytes rounded to 100 MB blocks (none when unknown). */
class DataUsageCollector(private val networkStats: Any?, private val clock: Clock) {
    fun usage() = mapOf("wifi_bytes" to bytes(ConnectivityManager.TYPE_WIFI), "mobile_bytes" to bytes(ConnectivityManager.TYPE_MOBILE))

    private fun bytes(type: Int) = try {
        // Counts bytes received plus bytes sent, from the epoch (0) to now.
        val bucket = (networkStats as NetworkStatsManager).querySummaryForDevice(type, null, 0, clock.currentTimeMillis())
        SystemCompat.roundToMegabyteBlock(bucket.rxBytes + bucket.txBytes)
    } catch (e: Exception) {
        null
    }
}

/**
 * One field of a network registration info, by its index: 0 the transport, 1 the access network's
 * technology, 3 roaming, 4 registered, 5 the available services; none given, the domain.
 */
class RegistrationInfoField(@Suppress("UNUSED_PARAMETER") sdk: DeviceSdk, private val index: Int = -1) {
    /**
     * Indexes not listed, including 2, give the domain.
     */
    fun read(info: NetworkRegistrationInfo): Pair<String, Any?> = when (index) {
        0 -> "transport_type" to info.transportType
        1 -> "access_network_technology" to info.accessNetworkTechnology
        3 -> "roaming" to info.isRoaming
        4 -> "registered" to info.isRegistered
        5 -> "available_services" to info.availableServices
        else -> "domain" to info.domain
    }
}

/** A group of registration-info fields: each registration info of the service state with those fields. */
class ServiceGroup(private vararg val fields: RegistrationInfoField) {
    fun read(telephony: TelephonyManager?) = try {
        // With no telephony or no service state, the list is empty. Each registration info becomes
        // one map of the group's fields.
        telephony?.serviceState?.networkRegistrationInfoList.orEmpty().map { info -> fields.associate { it.read(info) } }
    } catch (e: SecurityException) {
        emptyList()
    }
}

/** The device's storage: the data partition's size and free space, rounded by its formatter. */
class StorageInfo(@Suppress("UNUSED_PARAMETER") sdk: DeviceSdk, private val formatter: ValueFormatter) {
    fun read(): Map<String, Any?> {
        // Reads the data partition. availableBytes is the space apps may use.
        val stat = StatFs(Environment.getDataDirectory().path)
        return mapOf("total_bytes" to formatter.round(stat.totalBytes), "free_bytes" to formatter.round(stat.availableBytes))
    }
}

/**
 * Formats values, by its kind: 6 rounds sizes to 100 MB blocks, 24 writes Wi-Fi information elements
 * as JSON; given a serializer and a value (EndCoreJob's), it writes the value as JSON. Kind 5 goes to
 * the tests' TestFactory, which asks nothing of it.
 */
class ValueFormatter private constructor(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) {
    constructor(kind: Int) : this(kind, null, null)

    constructor(serializer: JsonSerializer, value: Any) : this(0, serializer, value)

    fun round(bytes: Long?) = SystemCompat.roundToMegabyteBlock(bytes)

    fun format(elements: ArrayList<WifiInfoElement>) = SystemCompat.toJsonArray(elements)

    /**
     * second must be set, or !! throws. Made with a kind alone, it holds null.
     */
    fun format(@Suppress("UNUSED_PARAMETER") config: CoreConfig) = (first as JsonSerializer).serialize(second!!).toString()
}

/**
 * Extracts information, by its kind: 24 the information elements of a Wi-Fi access point, their bytes
 * in Base64. Kinds 17 (the system clock) and 5 go to the tests' TestFactory, which asks nothing of them.
 */
class InfoExtractor(@JvmField val kind: Int) {
    fun informationElements(scan: ScanResult) = ArrayList(scan.getInformationElements().map {
        // Copies the buffer's remaining bytes so they can be Base64-encoded. NO_WRAP keeps the
        // text on one line.
        val bytes = ByteArray(it.getBytes().remaining()).also { copy -> it.getBytes().get(copy) }
        WifiInfoElement(Base64.encodeToString(bytes, Base64.NO_WRAP), it.getId(), it.getIdExt())
    })
}

/** The device's sensors: the name, type and vendor of each. */
class SensorInfo(private val sensorManager: SensorManager, @Suppress("UNUSED_PARAMETER") clock: Clock) {
    /**
     * TYPE_ALL lists every sensor, giving one map per sensor.
     */
    fun read() = sensorManager.getSensorList(Sensor.TYPE_ALL).map { mapOf("name" to it.name, "type" to it.stringType, "vendor" to it.vendor) }
}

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
typealias RecipeEvaluator = RuleEvaluator

/** Maps an assistant job's result to its broadcast. */
typealias AssistantJobToBroadcastMapper = JsonSerializer

/**
 * Loads a web page as the content test does: the page, then each resource that its HTML names in a
 * src attribute, with the content tests' settings; the network it was loaded on is noted.
 */
class NetworkResourceLoader(private val network: NetworkInfoSource) {
    /** A loaded page: its answer's code, the bytes of the page and its resources, the times to the answer and to the end (ms). */
    data class Page(val url: String, val responseCode: Int, val bytes: Long, val resources: Int, val firstByteMs: Long, val loadMs: Long, val networkType: Int)

    fun load(url: String, settings: TestSettings, definition: JSONObject): Page {
        /**
         * Timed from before the request, so firstByteMs includes connecting.
         */
        val start = System.nanoTime()
        val connection = settings.open(url, definition)
        try {
            val code = connection.responseCode
            // Nanoseconds divided by 1,000,000 give ms; 250,000,000 ns is 250 ms.
            val firstByteMs = (System.nanoTime() - start) / 1_000_000
            // The whole page is held in memory. String decodes it with the default charset, UTF-8
            // on Android.
            val html = connection.inputStream.use { it.readBytes() }
            // Only quoted src values are found. Each one resolves against the page's URL, so
            // relative paths work.
            val resources = Regex("""src\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE).findAll(String(html))
                .map { URL(URL(url), it.groupValues[1]).toString() }.toList()
            // Counts body bytes only, not headers.
            var bytes = html.size.toLong()
            // Resources are fetched one after another, so loadMs includes all of them.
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
    /**
     * For example, 1,250,000 bytes over 1000 ms is 10,000,000 bits / 1000, which gives 10,000
     * kbps. Zero or negative time gives -1.
     */
    fun kbps(bytes: Long, durationMs: Long) = if (durationMs > 0) Math.round(bytes * 8.0 / durationMs) else -1L
}

/** The content tests' settings: each request is a fresh GET that may take the definition's "timeout_ms" (10 s without). */
class TestSettings {
    fun open(url: String, definition: JSONObject) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = definition.optInt("timeout_ms", 10_000)
        // The read timeout matches the connect timeout, 10,000 ms when timeout_ms is missing.
        readTimeout = connectTimeout
        // Caches are off, so every request reaches the network.
        useCaches = false
    }
}

/** The definitions of a task's tests: what its configuration gives each by name (the content pages and files, the UDP test). */
class TestDefinitions {
    /**
     * A missing or non-object test gives an empty object, never null.
     */
    fun of(task: TaskDef, test: String): JSONObject = task.tests.optJSONObject(test) ?: JSONObject()
}

/** The scripted tests' settings: the steps of a task's script ("scripted": {"steps": [{"method", "url"}]}), in order. */
class TraceSettings {
    fun steps(task: TaskDef): List<Pair<String, String>> {
        // If scripted or steps is missing, there are no steps.
        val steps = task.tests.optJSONObject("scripted")?.optJSONArray("steps") ?: JSONArray()
        // The method defaults to GET. A step without url throws JSONException.
        return (0 until steps.length()).map { steps.getJSONObject(it).let { step -> step.optString("method", "GET") to step.getString("url") } }
    }
}

/** The Wi-Fi scan's results: the access points that the system's last scan found, none without the permission to see them. */
class WifiScanInfoRepository(private val wifiManager: WifiManager) {
    fun results(): List<ScanResult> = try {
        // A null list reads as no results.
        wifiManager.scanResults.orEmpty()
    } catch (e: SecurityException) {
        emptyList()
    }
}

/** Converts JSON. */
typealias JsonConverter = JsonSerializer

/** Maps data usage limits: the SDK's JSON converter, made (kind 22) as JobFactory's others are; JobFactory reads and writes the limits. */
typealias DataUsageLimitsMapper = JsonConverter

/** A task on the component. */
class ComponentTask(vararg val parts: Any?)

/** Makes threads with its thread settings, named with its prefix and a count. */
class NamedThreadFactory(
    private val prefix: String,
    private val threadSettings: ThreadFactory,
    @Suppress("UNUSED_PARAMETER") task: ComponentTask,
) : ThreadFactory {
    private val count = AtomicInteger()

    /**
     * Numbers start at 1, so prefix "w" gives w1, w2 and so on. The atomic count never repeats a
     * number.
     */
    override fun newThread(runnable: Runnable): Thread = threadSettings.newThread(runnable).apply { name = prefix + count.incrementAndGet() }
}

/** Makes service state detectors from its state provider. */
class ServiceStateDetectorFactory(@JvmField val stateProvider: Any?)

/**
 * Serves several roles, by its kind: 0 the SDK's state, its repository; 1 the task executor's running
 * tasks (items); 2 the speed jobs' polling parts; 3 a group of receivers with its lock and context;
 * 4 the service state's source (configuration and telephony); 5 the video job's live video checks (a
 * state and the connection details).
 */
class StateProvider private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    private val fourth: Any? = null,
    private val fifth: Any? = null,
) {
    constructor(repository: DataRepository) : this(0, repository, null, null)

    constructor(items: ArrayList<TaskRecord>) : this(1, items, null, null)

    /**
     * Only kind 2 fills fourth and fifth.
     */
    constructor(settings: PollingSettings, config: ConfigRepository, sdk: DeviceSdk, calculator: ThroughputCalculator, listener: PollingListener) :
        this(2, settings, config, sdk, calculator, listener)

    constructor(lock: ReceiverLock, entries: ArrayList<ReceiverEntry>, context: Context) : this(3, lock, entries, context)

    constructor(config: ConfigRepository, telephony: TelephonyFactory) : this(4, config, telephony, null)

    constructor(state: DataRepository, connectionDetails: DeviceHardware) : this(5, state, connectionDetails, null)

    /**
     * These getters share slots: first is the repository, items, polling settings or lock,
     * depending on kind. Read only the getter that matches kind.
     */
    val repository get() = first
    val items get() = first
    val pollingSettings get() = first
    val config get() = second
    val deviceSdk get() = third
    val throughputCalculator get() = fourth
    val pollingListener get() = fifth
    val lock get() = first
    val entries get() = second
    val context get() = third
}

/** The device's Android version. */
class DeviceSdk {
    /**
     * Counted from API 28.
     */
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
        // Replaces the held state in memory. save changes nothing here.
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

    /**
     * Holds the same lock that UnregisterTask clears under.
     */
    fun removeListener(listener: Any) = synchronized(listeners) { listeners.remove(listener) }

    fun removeCallback(listener: Any) = removeListener(listener)
}

/** Unregisters a telephony callback: its listeners are dropped. */
class UnregisterTask(private val all: Boolean, private val callback: TelephonyCallback) : Runnable {
    override fun run() {
        // Listeners are cleared only when all is set. Otherwise run does nothing.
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
