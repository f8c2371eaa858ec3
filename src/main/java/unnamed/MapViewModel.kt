/*
 * Drives the map tab. Results are loaded from the database off the main thread, then filtered into
 * markers and counted into stats, and each is posted to state; one-shot requests go to effects.
 * The shared MapInfo holds the permission, GPS, location and filter values and is posted as an
 * InfoState whenever the location changes. Locations come from last-known fixes or, after
 * startLocationTracking, from provider updates until release.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase

/**
 * The map tab's logic: reads the stored results, filters them (all, or the best or worst of each place),
 * counts the top stats and follows the permission, GPS and location state.
 */
class MapViewModel(val fragment: MapFragment) : ViewModel(), LocationListener {
    val state = StateStream<MapState>()
    val effects = StateStream<MapEffect>()
    val info = MapInfo()
    /**
     * While false, location updates are ignored and updateInfo drops the stored location;
     * onLocationClicked sets it back to true.
     */
    var showMyLocation = true
    private var results: List<SpeedResultData> = emptyList()
    /**
     * Read anew from the fragment on each use, so it throws through requireContext once the
     * fragment is detached.
     */
    private val context: Context get() = fragment.requireContext().applicationContext
    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun updateInfo() {
        info.hasLocationPermission = hasPermission()
        info.hasGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        // Without permission, or with showMyLocation off, a stale location is cleared so the info
        // card doesn't show it.
        if (!showMyLocation || !info.hasLocationPermission) info.location = null
    }

    fun onRequestPermissionClicked() = effects.post(RequestLocationPermission)

    /** Shows the user's place, or the card that says what is missing for it. */
    fun onLocationClicked() {
        // Set before updateInfo, so a location already held is kept rather than cleared.
        showMyLocation = true
        updateInfo()
        if (!info.hasLocationPermission) effects.post(RequestLocationPermission)
        state.post(InfoState(info))
        if (info.hasLocationPermission) viewModelScope.launch { loadLastLocation() }
    }

    fun selectFilter(filter: FilterButton) {
        info.filterType = filter.type
        effects.post(SelectFilter(filter))
        state.post(ResultsState(filtered()))
    }

    fun getTestData(context: Context) {
        viewModelScope.launch {
            // The DAO query runs on the IO dispatcher, and both posts follow in the same coroutine
            // on viewModelScope.
            results = withContext(Dispatchers.IO) { SpeedTestDatabase.getInstance(context).resultDao().all }
            state.post(ResultsState(filtered()))
            state.post(StatsState(stats()))
        }
    }

    fun refreshStats(reload: Boolean) {
        // Without reload, stats come from the results already held; before the first load they are
        // all zero.
        if (reload) getTestData(context) else state.post(StatsState(stats()))
    }

    fun reloadStats() = refreshStats(true)

    @SuppressLint("MissingPermission")
    suspend fun loadLastLocation() {
        if (!hasPermission()) return
        // Each provider's fix is read with failures mapped to none. The fix with the newest time
        // wins, and with no fix nothing is posted.
        val last = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .mapNotNull { runCatching { locationManager.getLastKnownLocation(it) }.getOrNull() }
            .maxByOrNull { it.time } ?: return
        onLocationChanged(last)
    }

    @SuppressLint("MissingPermission")
    fun startLocationTracking() {
        if (!hasPermission()) return
        for (provider in locationManager.getProviders(true)) {
            // Every enabled provider reports at most every 60 s and 100 m, on the main looper.
            locationManager.requestLocationUpdates(provider, 60_000L, 100f, this, Looper.getMainLooper())
        }
    }

    override fun onLocationChanged(location: Location) {
        if (!showMyLocation) return
        info.location = location
        state.post(InfoState(info))
    }

    /**
     * Either fine or coarse location counts; a checkPermission result of 0 is taken as granted.
     */
    private fun hasPermission() = listOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { JsArgs.checkPermission(context, it) == 0 }

    fun release() {
        // Failures here, such as requireContext throwing after detach, are swallowed.
        runCatching { locationManager.removeUpdates(this) }
    }

    /** The results on the map: the newest first, or per place (rounded to 0.01 degree) the fastest or slowest download. */
    private fun filtered(): List<MapResult> {
        // Results at exactly 0,0 are left out as unplaced. Newest first: groupBy keeps the places
        // in that order, and on a tie maxBy and minBy keep the first result, which is the newer
        // one.
        val placed = results.filter { it.latitude != 0.0 || it.longitude != 0.0 }.sortedByDescending { it.time }
        val shown = when (info.filterType) {
            FilterType.ALL -> placed
            FilterType.BEST -> placed.groupBy { place(it) }.values.map { same -> same.maxBy { it.download } }
            FilterType.WORST -> placed.groupBy { place(it) }.values.map { same -> same.minBy { it.download } }
        }
        return shown.map { MapResult(it) }
    }

    /**
     * Example: 51.5074, -0.1278 becomes (5151, -13), so results about 0.01 degree apart share a
     * place.
     */
    private fun place(result: SpeedResultData) = Math.round(result.latitude * 100) to Math.round(result.longitude * 100)

    private fun stats() = MapStats().apply {
        testCount = results.size.toLong()
        placeCount = results.filter { it.latitude != 0.0 || it.longitude != 0.0 }.map { place(it) }.distinct().size.toLong()
        // The share of all results, placed or not, whose connectionType is 1; for example 3 of 4
        // gives 0.75. With no results it is 0 rather than a division by zero.
        wifiShare = if (results.isEmpty()) 0f else results.count { it.connectionType == 1 }.toFloat() / results.size
    }
}
