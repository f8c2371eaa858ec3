package com.google.android.gms.maps.model;

/** Stand-in (Google Play services are absent here): where the camera looks and how near. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
