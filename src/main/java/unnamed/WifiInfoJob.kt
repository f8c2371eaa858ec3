package unnamed

import android.net.wifi.WifiManager

/**
 * The connected Wi-Fi network's information (WIFI_INFO): its name, access point, signal, frequency
 * and link speed, with the information elements that its access point sent in the last scan.
 */
class WifiInfoJob(
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    private val dateTimeRepository: TimeSource,
    private val wifiManager: WifiManager,
    private val elementsExtractor: InfoExtractor,
    private val elementsFormatter: ValueFormatter,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = "WIFI_INFO"

    @Suppress("DEPRECATION")
    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // A networkId of -1 means no network is connected, so both reported values are null.
        val info = wifiManager.connectionInfo?.takeIf { it.networkId != -1 }
        // Only the first scan result with the connected BSSID is used. If the last scan missed it,
        // the elements are null.
        val scan = info?.let { WifiScanInfoRepository(wifiManager).results().firstOrNull { it.BSSID == info.bssid } }
        report(taskId, dateTimeRepository, mapOf(
            "wifi" to info?.let { DeviceWifiRepository.describe(it) },
            "information_elements" to scan?.let { elementsFormatter.format(elementsExtractor.informationElements(it)) },
        ))
    }
}
