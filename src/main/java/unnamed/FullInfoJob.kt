/*
 * Gathers one snapshot of device state when started and hands it on as a single keyed map. The
 * constructor keeps the collectors that start reads. start calls the base start, reads each of
 * those collectors once and passes the map, the task id and the time source to the inherited
 * report. start keeps nothing between runs; each call builds a new map.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager

/**
 * The device's full information (FULL_INFO): its network, SIMs and their cells, 5G fields and
 * registration, Wi-Fi and DHCP, network capability, battery, eSIM, storage, memory, sensors,
 * settings, data usage, and its location when fresh.
 */
class FullInfoJob(
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    @Suppress("UNUSED_PARAMETER") permissionChecker: Context,
    private val locationRepository: LocationTracker,
    private val networkStateRepository: NetworkInfoSource,
    private val simInfoRepository: SimComponentCache,
    @Suppress("UNUSED_PARAMETER") infoBundle: SimComponentCache,
    @Suppress("UNUSED_PARAMETER") telephonyCallbacks: DataRepository,
    private val telephonyFactory: TelephonyFactory,
    @Suppress("UNUSED_PARAMETER") connectionRepository: ConnectionRepository,
    private val deviceSettings: DataCollectorFactory,
    private val sdkInt: Int,
    @Suppress("UNUSED_PARAMETER") cellGroup: CellInfoCache,
    private val fiveGFieldDataCollectorFactory: DataCollectorFactory,
    private val wifiGroup: WifiManager,
    private val dhcpStatus: DhcpStatus,
    private val dateTimeRepository: TimeSource,
    private val networkCapability: StatusProvider,
    private val batteryStatus: StatusProvider,
    @Suppress("UNUSED_PARAMETER") deviceStatus: DeviceSdk,
    @Suppress("UNUSED_PARAMETER") collectorFactory: DataCollectorFactory,
    private val esimStatus: StatusProvider?,
    @Suppress("UNUSED_PARAMETER") jobServices: Context,
    private val dataUsageCollector: DataUsageCollector,
    private val networkRegistrationInfoJson: Endpoints,
    @Suppress("UNUSED_PARAMETER") audioManager: Any?,
    @Suppress("UNUSED_PARAMETER") networkMonitor: DefaultNetworkMonitor,
    private val storageInfo: StorageInfo,
    private val ramInfo: DataRepository,
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val sensorInfo: SensorInfo,
    private val wifiRepository: DeviceWifiRepository,
    @Suppress("UNUSED_PARAMETER") networkStatsSource: Any?,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = "FULL_INFO"

    // The schedule and loop flag only go on to the base start; this method reads once and does not
    // repeat.
    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // mapOf keeps insertion order, so the keys reach report in the order written here. Values
        // may be null: esim is null when no eSIM provider was given. The registration entry casts
        // the endpoints' source to ServiceGroup, so any other source type throws
        // ClassCastException and no report is made. The Wi-Fi entry and the location read the same
        // time source that report receives.
        report(taskId, dateTimeRepository, mapOf(
            "sdk_int" to sdkInt,
            "network" to networkStateRepository.describe(),
            "sims" to simInfoRepository.sims(),
            "five_g" to fiveGFieldDataCollectorFactory.collect(),
            "registration_info" to (networkRegistrationInfoJson.source as ServiceGroup).read(telephonyFactory.telephonyManager),
            "wifi" to wifiRepository.connection(wifiGroup, dateTimeRepository.currentTimeMillis()),
            "dhcp" to dhcpStatus.read(),
            "capabilities" to networkCapability.status(),
            "battery" to batteryStatus.status(),
            "esim" to esimStatus?.status(),
            "storage" to storageInfo.read(),
            "ram" to ramInfo.memory(),
            "sensors" to sensorInfo.read(),
            "settings" to deviceSettings.collect(),
            "data_usage" to dataUsageCollector.usage(),
            "location" to locationRepository.location(dateTimeRepository, true),
        ))
    }
}
