package unnamed

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.Locale

/** Puts the map tab's results on the map as markers; results given before the map is ready wait for it. */
class MapPresenter {
    @JvmField
    var map: GoogleMap? = null
    /**
     * Holds every result so that results given before the map exists are drawn in onMapCreated.
     */
    var markers: MutableList<MapResult>? = ArrayList()
    /**
     * Keyed by object identity, since MapResult defines no equals, so each result object gets its
     * own marker.
     */
    private val shown = HashMap<MapResult, Marker>()

    fun onMapCreated(map: GoogleMap) {
        this.map = map
        // Replays every result given so far.
        markers?.forEach { put(it) }
    }

    fun addTest(result: MapResult, score: Float) {
        // The score becomes the marker's zIndex, so a higher score draws on top.
        result.score = score
        markers?.add(result)
        put(result)
    }

    /** Centres the map on a result and opens its marker's info. */
    fun showMarker(result: MapResult) {
        // Does nothing until the map is ready.
        val map = map ?: return
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(result.data.latitude, result.data.longitude), 12f))
        // Opens no info window for a result whose marker was never added.
        shown[result]?.showInfoWindow()
    }

    /** Puts a new result on the map with the given score, and centres on it. */
    fun showResult(data: SpeedResultData, score: Float) = MapResult(data).let {
        addTest(it, score)
        showMarker(it)
    }

    private fun put(result: MapResult) {
        val map = map ?: return
        val data = result.data
        // Locale.US keeps the decimal point. For example, download 25000, upload 5000 and ping 20
        // read "25.0 / 5.0 Mbps, 20 ms".
        shown[result] = map.addMarker(
            MarkerOptions()
                .position(LatLng(data.latitude, data.longitude))
                .title(String.format(Locale.US, "%.1f / %.1f Mbps, %d ms", data.download / 1000f, data.upload / 1000f, data.ping))
                .zIndex(result.score)
        )
    }

    companion object {
        @JvmField
        val DEFAULT_LOCATION = LatLng(51.5074, -0.1278)
    }
}
