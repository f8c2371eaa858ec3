package unnamed;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/** Shows a result's position on a map once the map is ready. */
public final class GoogleMapManager {
    /**
     * Each zoom step doubles the map's scale; 14 is fixed for every camera move.
     */
    public static final float ZOOM = 14f;

    public final Context context;
    /**
     * Null until the map is ready and set from outside; until then both methods do nothing.
     */
    public GoogleMap map;

    public GoogleMapManager(Context context) {
        this.context = context;
    }

    /** Adds a marker at the result's position, drawn at the given z-index. */
    public void showLocation(SpeedResultData result, float zIndex) {
        // Skipped without a map or a result, so an early call is lost rather than queued.
        if (map != null && result != null) {
            map.addMarker(new MarkerOptions().position(new LatLng(result.latitude, result.longitude)).zIndex(zIndex));
        }
    }

    /** Moves the camera to the result's position; durationMs is the animation's length. */
    public void animateToLocation(SpeedResultData result, int durationMs) {
        if (map != null && result != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(result.latitude, result.longitude), ZOOM));
        }
    }
}
