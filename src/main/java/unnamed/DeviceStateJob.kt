/*
 * Reads the device's power and connection state once, each time the job starts, and passes the
 * values to BaseJob.report, which stamps them with the injected time source. The network monitor,
 * SDK and SDK-level arguments are accepted but not stored.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager

/** The device's state (DEVICE_STATE): whether its screen is on, it saves power or idles, and it is connected. */
class DeviceStateJob(
    private val dateTimeRepository: TimeSource,
    @Suppress("UNUSED_PARAMETER") networkMonitor: DefaultNetworkMonitor,
    taskParams: JobIdFactory,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") deviceSdk: DeviceSdk,
    @Suppress("UNUSED_PARAMETER") sdkInt: Int,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = "DEVICE_STATE"

    @Suppress("DEPRECATION")
    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        // The base start runs before any value is read or reported.
        super.start(taskId, schedule, loopJob)
        val power = context.getSystemService(PowerManager::class.java)
        // "connected" is false when there is no active network, because activeNetworkInfo is then
        // null.
        report(taskId, dateTimeRepository, mapOf(
            "screen_on" to power.isInteractive,
            "power_save" to power.isPowerSaveMode,
            "device_idle" to power.isDeviceIdleMode,
            "connected" to (context.getSystemService(ConnectivityManager::class.java).activeNetworkInfo?.isConnected ?: false),
        ))
    }
}
