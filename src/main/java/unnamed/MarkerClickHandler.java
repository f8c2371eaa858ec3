package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/** Consumes marker taps on a map that only shows a position. */
public final class MarkerClickHandler implements GoogleMap.OnMarkerClickListener {
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes the tap, so no info window opens and the camera stays still.
        return true;
    }
}
