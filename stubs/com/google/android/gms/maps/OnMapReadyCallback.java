package com.google.android.gms.maps;

/** Stand-in (Google Play services are absent here): told when a MapView's map is ready. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
