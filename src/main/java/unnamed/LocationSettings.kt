/*
 * Asks LocationManagerCompat whether location is enabled, using the system's LocationManager
 * obtained from the held context.
 */
package unnamed

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/** Whether the device's location is switched on. */
class LocationSettings(val context: Context) {
    fun isEnabled(): Boolean =
        LocationManagerCompat.isLocationEnabled(context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
