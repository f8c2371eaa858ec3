package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in (Google Play services are absent here): the area the camera shows, in Web Mercator, with
 * 256 dp tiles over the map view's size.
 */
public final class Projection {
    private final GoogleMap map;

    Projection(GoogleMap map) {
        this.map = map;
    }

    /**
     * Unlike Google's map, always an upright rectangle (no tilt or bearing) whose corner
     * longitudes can pass ±180 unwrapped.
     */
    public VisibleRegion getVisibleRegion() {
        float density = map.view.getResources().getDisplayMetrics().density;
        double world = 256 * density * Math.pow(2, map.cameraPosition.zoom);
        LatLng target = map.cameraPosition.target;
        double cx = (target.longitude + 180) / 360 * world;
        double sin = Math.sin(Math.toRadians(target.latitude));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        double halfW = Math.max(map.view.getWidth(), 1) / 2.0, halfH = Math.max(map.view.getHeight(), 1) / 2.0;
        LatLng farLeft = toLatLng(cx - halfW, cy - halfH, world), farRight = toLatLng(cx + halfW, cy - halfH, world);
        LatLng nearLeft = toLatLng(cx - halfW, cy + halfH, world), nearRight = toLatLng(cx + halfW, cy + halfH, world);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight);
    }

    private static LatLng toLatLng(double x, double y, double world) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, x / world * 360 - 180);
    }
}
