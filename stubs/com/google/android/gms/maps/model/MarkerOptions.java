package com.google.android.gms.maps.model;

/** Stand-in (Google Play services are absent here): what a new marker shows. */
public final class MarkerOptions {
    public LatLng position;
    public String title;
    public float zIndex;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
}
