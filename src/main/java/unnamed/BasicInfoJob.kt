/*
 * Takes a snapshot of the device when the job starts and passes it, keyed by name, to report
 * together with the task id and the clock. super.start runs first, so resultId and dataEndpoint
 * are already set when the report is made. Each value is read at that moment, and the Wi-Fi
 * connection is stamped with the same clock's current time.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The device's basic information (BASIC_INFO): its maker, model and Android version, the mobile
 * network's generation and registered cell, the Wi-Fi connection, the network capability, and its
 * location when fresh.
 */
class BasicInfoJob(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    private val sdkInt: Int,
    private val dateTimeRepository: TimeSource,
    private val telephonyFactory: TelephonyFactory,
    @Suppress("UNUSED_PARAMETER") connectionRepository: ConnectionRepository,
    private val deviceHardware: DeviceHardware,
    private val cellGroup: CellInfoCache,
    @Suppress("UNUSED_PARAMETER") identifierProvider: KeyValueStore,
    private val locationRepository: LocationTracker,
    @Suppress("UNUSED_PARAMETER") networkMonitor: DefaultNetworkMonitor,
    private val wifiRepository: DeviceWifiRepository,
    private val networkCapability: StatusProvider,
    @Suppress("UNUSED_PARAMETER") dependencyVersion: DependencyVersion,
    @Suppress("UNUSED_PARAMETER") jobServices: Context,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    /**
     * The same name for every instance, whatever taskName it was built with.
     */
    override fun getName() = "BASIC_INFO"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // getSystemService may return null; then the wifi entry holds null and the job still
        // reports.
        val wifiManager = context.getSystemService(WifiManager::class.java)
        // Location is asked for with the job's clock and true. The cell comes from the telephony
        // manager that the factory holds.
        report(taskId, dateTimeRepository, mapOf(
            "manufacturer" to deviceHardware.manufacturer(),
            "model" to deviceHardware.model(),
            "sdk_int" to sdkInt,
            "generation" to telephonyFactory.networkGeneration(),
            "cell" to cellGroup.getRegisteredCell(telephonyFactory.telephonyManager),
            "wifi" to wifiManager?.let { wifiRepository.connection(it, dateTimeRepository.currentTimeMillis()) },
            "capabilities" to networkCapability.status(),
            "location" to locationRepository.location(dateTimeRepository, true),
        ))
    }
}
