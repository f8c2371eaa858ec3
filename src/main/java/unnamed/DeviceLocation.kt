/*
 * Holds a location fix and judges whether it is recent enough for a freshness request, measuring
 * age by either wall-clock or elapsed-realtime time.
 */
package unnamed

import android.os.SystemClock

data class DeviceLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val provider: String = "saved",
    val elapsedRealTimeMillis: Long = -1,
    val receiveTime: Long = -1,
    val utcTime: Long = -1,
    val altitude: Double = 0.0,
    val speed: Float = 0f,
    val bearing: Float = 0f,
    val accuracy: Float = 0f,
    val satelliteCount: Int = 0,
    val isFromMockProvider: Boolean = false,


    val mslAltitudeMeters: Double? = null,
    val mslAltitudeAccuracyMeters: Float? = null,
    val altitudeAccuracyMeters: Float? = null
) {
    /**
     * Exactly 0.0, 0.0 counts as no fix, so such a location is never fresh.
     */
    fun hasLocation() = latitude != 0.0 || longitude != 0.0

    fun isFresh(clock: Clock, freshnessRequest: FreshnessRequest): Boolean {
        if (!hasLocation()) return false

        // The comparison is strict: with maxAgeMillis 60000, an age of 60000 is stale and 59999 is
        // fresh.
        return ageMillis(clock, freshnessRequest) <
                freshnessRequest.maxAgeMillis
    }

    // Mode 1 measures age against wall-clock UTC time, anything else against elapsed realtime.
    fun ageMillis(clock: Clock, freshnessRequest: FreshnessRequest) = if (freshnessRequest.refTimeMode == 1) {
        System.currentTimeMillis() - utcTime
    } else {
        SystemClock.elapsedRealtime() - elapsedRealTimeMillis
    }
}
