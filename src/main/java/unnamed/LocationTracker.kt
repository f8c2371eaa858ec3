package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import org.json.JSONObject

/**
 * Tracks the device's location (the SDK's location repository): the last one it was told of, kept
 * in the settings under `key_last_location`, and its requests for a new one, which come back
 * through its LocationCallbackHost (DispatchRunnable kind 15). The locations that stamp results are
 * kept in its records (DispatchRunnable kind 17).
 */
class LocationTracker(private val context: Context, @JvmField val store: KeyValueStore, @JvmField val config: ConfigRepository) {
    @JvmField
    var lastLocation: DeviceLocation? = store.getString(KEY, null)?.let { runCatching { stored(JSONObject(it)) }.getOrNull() }

    /**
     * One host serves every request, so each update comes back to this tracker.
     */
    private val host = LocationCallbackHost(this)

    /**
     * The database is opened only when records are first used.
     */
    val records by lazy { KeyValueTable("locations").let { RecordRepository(it, RecordDatabase(context, "sdk_locations", it)) } }

    fun onLocation(location: DeviceLocation) {
        // Kept in memory and saved, so the next tracker starts from this location.
        lastLocation = location
        store.putString(KEY, JsonSerializer().serialize(location).toString())
    }

    /**
     * Either fine or coarse access is enough.
     */
    fun hasPermission() =
        context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    /** The last location, none without the location permission; when fresh is asked, only one younger than the configuration allows. */
    fun location(clock: TimeSource, fresh: Boolean): DeviceLocation? =
        lastLocation?.takeIf { hasPermission() && (!fresh || it.isFresh(clock, config.config.location.freshness)) }

    /** Asks for a new location unless the last one is valid and fresh (DispatchRunnable kind 19). */
    fun refresh(clock: TimeSource) = DispatchRunnable(19, lastLocation ?: DeviceLocation(), LocationCheckContext(clock, config, this)).run()

    /** Asks the system for one new location; without the location permission or a provider that is on, for none. */
    @Suppress("DEPRECATION")
    fun requestUpdate() {
        if (!hasPermission()) return
        val manager = context.getSystemService(LocationManager::class.java) ?: return
        // GPS is preferred; the network provider is used only when GPS is off.
        val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstOrNull { manager.isProviderEnabled(it) } ?: return
        // A single update is delivered to the host on the main thread.
        manager.requestSingleUpdate(provider, host, Looper.getMainLooper())
    }

    private companion object {
        /**
         * The settings key shared by the restore above and by onLocation.
         */
        const val KEY = "key_last_location"

        /**
         * The argument order must match DeviceLocation's constructor. Absent keys read as NaN for
         * doubles and 0 for longs, and the mock flag is not restored.
         */
        fun stored(json: JSONObject) = DeviceLocation(
            json.optDouble("latitude"), json.optDouble("longitude"), json.optString("provider"), json.optLong("elapsedRealTimeMillis"),
            json.optLong("receiveTime"), json.optLong("utcTime"), json.optDouble("altitude"), json.optDouble("speed").toFloat(),
            json.optDouble("bearing").toFloat(), json.optDouble("accuracy").toFloat(),
        )
    }
}
