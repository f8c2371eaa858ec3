package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in (Google Play services are absent here): builds camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    /**
     * Works here without map initialization, unlike Google Maps, which throws until it is
     * initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
