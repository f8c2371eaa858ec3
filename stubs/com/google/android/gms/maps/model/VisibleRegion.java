package com.google.android.gms.maps.model;

/** Stand-in (Google Play services are absent here): the four corners of the area on screen. */
public final class VisibleRegion {
    public final LatLng nearLeft, nearRight, farLeft, farRight;

    public VisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight) {
        this.nearLeft = nearLeft;
        this.nearRight = nearRight;
        this.farLeft = farLeft;
        this.farRight = farRight;
    }
}
