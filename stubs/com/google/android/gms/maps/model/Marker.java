package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** Stand-in (Google Play services are absent here): a recorded marker. */
public final class Marker {
    private final GoogleMap map;
    public final MarkerOptions options;
    public boolean infoWindowShown;
    public Object tag;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() { return options.position; }
    public String getTitle() { return options.title; }
    /**
     * Others keep theirs; the real map shows one info window.
     */
    public void showInfoWindow() { infoWindowShown = true; }
    public void remove() { map.markers.remove(this); }
}
