package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper

/**
 * Tracks the device's location: the last one it was told of, and its requests for a new one,
 * which come back through its LocationCallbackHost (DispatchRunnable kind 15).
 */
class LocationTracker(private val context: Context) {
    @JvmField
    var lastLocation: DeviceLocation? = null

    private val host = LocationCallbackHost(this)

    fun onLocation(location: DeviceLocation) {
        lastLocation = location
    }

    /** Asks the system for one new location; without the location permission or a provider that is on, for none. */
    @Suppress("DEPRECATION")
    fun requestUpdate() {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) return
        val manager = context.getSystemService(LocationManager::class.java) ?: return
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstOrNull { manager.isProviderEnabled(it) } ?: return
        manager.requestSingleUpdate(provider, host, Looper.getMainLooper())
    }
}
