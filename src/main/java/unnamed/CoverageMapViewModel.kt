package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork
import org.json.JSONArray
import java.net.URL

/**
 * The coverage tab's logic: location access and location, the operator and network-type filter (with
 * the operators that the tile server knows for the visible area) and the places of the search.
 */
class CoverageMapViewModel(
    val context: Context,
    val permissionChecker: PermissionChecker,
    val config: RemoteConfigHolder
) : ViewModel() {
    /**
     * states carries what to render; events carries one-off requests such as permission prompts
     * and the filter dialog.
     */
    val states = StateStream<CoverageMapState>()
    val events = StateStream<CoverageMapEvent>()
    val locationSettings = LocationSettings(context)
    /**
     * The default filter is built during construction, so config and context must be ready by
     * then.
     */
    val viewData = CoverageMapData(filter = defaultFilter())
    /**
     * false means the next location fix moves the camera.
     */
    var locationCentered = false
    var locationRequestPending = false
    var coveragePosition: CurrentCoveragePosition? = null

    init {
        viewModelScope.launch {
            // The city file is read on the IO dispatcher, and the result is posted back in
            // viewModelScope.
            states.post(SearchResultsState(withContext(Dispatchers.IO) { loadCities() }))
        }
    }

    fun currentAccess(): Any {
        val enabled = locationSettings.isEnabled()
        // Location permission is checked first. Background access exists only from API 29, so
        // older releases go straight to granted.
        return when {
            !permissionChecker.hasLocationPermission() -> LocationAccessDenied.INSTANCE
            Build.VERSION.SDK_INT >= 29 && !permissionChecker.hasPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ->
                BackgroundAccessMissing(enabled)
            else -> LocationAccessGranted(enabled)
        }
    }

    /** Asks for a fix; until one comes (or while the permission is missing) the request stays pending. */
    @SuppressLint("MissingPermission")
    fun fetchCurrentLocation() {
        // This is set before the checks, so an early return leaves the request pending.
        locationRequestPending = true
        if (!permissionChecker.hasLocationPermission() || !locationSettings.isEnabled()) return
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The first enabled provider is used. With none enabled, no fix is asked for and the
        // request stays pending.
        val provider = manager.getProviders(true).firstOrNull() ?: return
        LocationManagerCompat.getCurrentLocation(manager, provider, null, ContextCompat.getMainExecutor(context)) { location ->
            onLocation(location ?: manager.getLastKnownLocation(provider))
        }
    }

    private fun onLocation(location: Location?) {
        // Without a location the request stays pending.
        location ?: return
        locationRequestPending = false
        // Only the first fix after a resume moves the camera.
        if (locationCentered) return
        locationCentered = true
        viewData.location = location
        states.post(CoverageDataState(viewData))
    }

    fun updateCoverageBounds(position: CurrentCoveragePosition) {
        coveragePosition = position
    }

    /** Opens the filter with the operators that the tile server knows in the visible area. */
    fun showFilter() {
        val filter = viewData.filter ?: return
        viewModelScope.launch {
            val networks = withContext(Dispatchers.IO) { loadOperators() }
            events.post(ShowNetworkFilter(filter, networks))
        }
    }

    /** Applies a changed filter; one with no network type is refused (false). */
    fun onFilterChanged(filter: CoverageMapFilterSettings): Boolean {
        // At least one network type must stay selected; otherwise the old filter is kept.
        if (!filter.show2g3g && !filter.show4g && !filter.show5g) {
            states.post(NetworkTypeNotSelected.INSTANCE)
            return false
        }
        // The name lists the chosen types in a fixed order, e.g. 2G/3G and 5G give "2G/3G, 5G".
        filter.networkTypeName = networkTypeName(filter)
        viewData.filter = filter
        states.post(FilterChangedState(filter))
        return true
    }

    private fun defaultFilter(): CoverageMapFilterSettings {
        // 2G/3G and 4G start on, while 5G and colour-blind mode follow the remote config. Operator
        // 0 is "all operators", matching loadOperators' first entry.
        val filter = CoverageMapFilterSettings(true, true, config.fiveGEnabled, config.colorBlindMap, 0,
            context.getString(R.string.coverage_map_all_operators), "")
        filter.networkTypeName = networkTypeName(filter)
        return filter
    }

    private fun networkTypeName(filter: CoverageMapFilterSettings) =
        listOfNotNull("2G/3G".takeIf { filter.show2g3g }, "4G".takeIf { filter.show4g }, "5G".takeIf { filter.show5g })
            .joinToString(", ")

    private fun loadOperators(): ArrayList<OperatorNetwork> {
        val networks = arrayListOf(OperatorNetwork(0, context.getString(R.string.coverage_map_all_operators)))
        // Without a coverage URL, only "all operators" is offered.
        val base = config.coverageUrl ?: return networks
        // Before any bounds are reported, the request carries no area, e.g.
        // "?top=51.6&right=0.3&bottom=51.4&left=-0.5" once they are.
        val area = coveragePosition?.let { "?top=${it.top}&right=${it.right}&bottom=${it.bottom}&left=${it.left}" } ?: ""
        try {
            // This blocks, so it must run off the main thread. Operators parsed before a failure
            // stay in the list.
            val json = JSONArray(URL("$base/operators$area").readText())
            for (i in 0 until json.length()) {
                val item = json.getJSONObject(i)
                networks.add(OperatorNetwork(item.getInt("id"), item.getString("name")))
            }
        } catch (e: Exception) {
            // Without the server only "all operators" is offered.
        }
        return networks
    }

    /** The places of the search: res/raw/cities, one "country, name, ascii name, region, latitude, longitude" a line, tab-separated. */
    private fun loadCities(): List<City> =
        context.resources.openRawResource(R.raw.cities).bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.map { it.split('\t') }
                .map { City(it[0], it[1], it[2], it[3], it[4].toDouble(), it[5].toDouble()) }.toList()
        }
}
