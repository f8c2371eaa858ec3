/*
 * Converts each delivered Location into a DeviceLocation and runs DispatchRunnable with it
 * directly on the calling thread.
 */
package unnamed

import android.location.Location
import android.location.LocationListener
import android.os.SystemClock

/** Hands each location that the system gives to its tracker (DispatchRunnable kind 15). */
class LocationCallbackHost(@JvmField val tracker: LocationTracker?) : LocationListener {
    override fun onLocationChanged(location: Location) {
        // Nanoseconds become milliseconds (5,000,000,000 ns gives 5,000 ms); receiveTime is read
        // from the device clock at delivery, and a null provider is stored as "saved".
        val deviceLocation = DeviceLocation(
            latitude = location.latitude,
            longitude = location.longitude,
            provider = location.provider ?: "saved",
            elapsedRealTimeMillis = location.elapsedRealtimeNanos / 1_000_000,
            receiveTime = SystemClock.elapsedRealtime(),
            utcTime = location.time,
            altitude = location.altitude,
            speed = location.speed,
            bearing = location.bearing,
            accuracy = location.accuracy,
            isFromMockProvider = location.isMock,
        )
        DispatchRunnable(15, this, deviceLocation).run()
    }
}
