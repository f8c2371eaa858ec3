/*
 * A BaseJob named REPORT. Its start runs the base start first, then builds one map from the kept
 * device, Wi-Fi, location and time sources and passes it with the task id to report. Most
 * constructor parameters are accepted only to satisfy the constructor's shape and are dropped.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager

/** A report of the device (REPORT): its maker, model and Android version, its Wi-Fi connection and its location when fresh. */
class ReportJob(
    @Suppress("UNUSED_PARAMETER") resourceHolder: ResourceHolder,
    private val deviceInfo: DeviceHardware,
    private val dateTimeRepository: TimeSource,
    private val locationRepository: LocationTracker,
    @Suppress("UNUSED_PARAMETER") jsonConverter: JsonConverter,
    @Suppress("UNUSED_PARAMETER") networkMonitor: DefaultNetworkMonitor,
    @Suppress("UNUSED_PARAMETER") jobServices: Context,
    @Suppress("UNUSED_PARAMETER") resourceHelper: ResourceHolder,
    @Suppress("UNUSED_PARAMETER") stateProvider: StateProvider,
    @Suppress("UNUSED_PARAMETER") hmacHeader: ReportingHelper,
    private val deviceWifiRepository: DeviceWifiRepository,
    private val wifiRepository: WifiManager,
    @Suppress("UNUSED_PARAMETER") crashReporter: CrashReporter,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = "REPORT"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        // The base start runs before the values are gathered, so they are read after it returns.
        super.start(taskId, schedule, loopJob)
        // The same time source is passed to report, gives the Wi-Fi lookup its current time and
        // goes to the location lookup.
        report(taskId, dateTimeRepository, mapOf(
            "manufacturer" to deviceInfo.manufacturer(),
            "model" to deviceInfo.model(),
            "sdk_int" to OsVersion.sdkInt(),
            "wifi" to deviceWifiRepository.connection(wifiRepository, dateTimeRepository.currentTimeMillis()),
            "location" to locationRepository.location(dateTimeRepository, true),
        ))
    }
}
