package unnamed

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback

/** The coverage map is ready (kind 0): keep it, follow its camera, show the user's place and lay the coverage tiles. */
class MapReadyCallback(val fragment: CoverageMapFragment, val kind: Int) : OnMapReadyCallback {
    override fun onMapReady(map: GoogleMap) {
        fragment.map = map
        // The fragment is told each time the camera stops.
        map.setOnCameraIdleListener(fragment)
        val viewModel = fragment.viewModel
        // The my-location layer needs the permission; enabling it without the permission throws a
        // SecurityException.
        if (viewModel.permissionChecker.hasLocationPermission()) map.setMyLocationEnabled(true)
        // The camera moves only when a place is already known.
        viewModel.viewData.location?.let { fragment.moveCameraTo(it) }
        // The tiles come last, once the map and camera are set.
        fragment.refreshTileOverlay()
    }
}
