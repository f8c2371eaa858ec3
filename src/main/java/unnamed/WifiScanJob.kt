package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager

/**
 * A scan of the Wi-Fi networks around (WIFI_SCAN): each access point that the system's last scan
 * found, with its information elements, and the location when fresh. Without the fine location
 * permission, which the system asks to see them, it reports none.
 */
class WifiScanJob(
    private val dateTimeRepository: TimeSource,
    private val locationRepository: LocationTracker,
    @Suppress("UNUSED_PARAMETER") connectionRepository: ConnectionRepository,
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    private val permissionChecker: Context,
    @Suppress("UNUSED_PARAMETER") sdkInt: Int,
    taskParams: JobIdFactory,
    @Suppress("UNUSED_PARAMETER") networkMonitor: DefaultNetworkMonitor,
    private val wifiScanInfoRepository: WifiScanInfoRepository,
    private val elementsExtractor: InfoExtractor,
    private val elementsFormatter: ValueFormatter,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = "WIFI_SCAN"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // Checked on every run, so a permission granted later applies from the next run.
        val allowed = permissionChecker.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Without the permission, access_points is an empty list rather than null. The location is
        // still asked for either way.
        val accessPoints = if (allowed) wifiScanInfoRepository.results() else emptyList()
        report(taskId, dateTimeRepository, mapOf(
            "access_points" to accessPoints.map {
                mapOf(
                    "ssid" to it.SSID, "bssid" to it.BSSID, "level" to it.level, "frequency" to it.frequency, "capabilities" to it.capabilities,
                    "information_elements" to elementsFormatter.format(elementsExtractor.informationElements(it)),
                )
            },
            "location" to locationRepository.location(dateTimeRepository, true),
        ))
    }
}
