package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google map (Google Play services are absent here): it records the markers, the
 * camera and the tile overlays it is given; a camera move settles at once and tells the idle listener,
 * and each overlay asks its provider for the tiles that the camera shows.
 */
public class GoogleMap {
    public final View view;
    public final List<Marker> markers = new ArrayList<>();
    public final List<TileOverlay> tileOverlays = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    public OnCameraIdleListener cameraIdleListener;
    public OnMarkerClickListener markerClickListener;
    public MapStyleOptions style;
    public boolean myLocationEnabled;

    /** Told when the camera has stopped moving. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Told when a marker is tapped; true means the tap was handled. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    GoogleMap(View view) {
        this.view = view;
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Fixed at 21 here, unlike Google Maps, where the maximum depends on map type and place.
     */
    public final float getMaxZoomLevel() {
        return 21f;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, Math.min(update.zoom, getMaxZoomLevel()));
        for (TileOverlay overlay : tileOverlays) overlay.load(this);
        if (cameraIdleListener != null) view.post(cameraIdleListener::onCameraIdle);
    }

    public final void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, options);
        tileOverlays.add(overlay);
        overlay.load(this);
        return overlay;
    }

    /** Removes the markers and the overlays. */
    public final void clear() {
        markers.clear();
        tileOverlays.clear();
    }

    public final void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Always true here, unlike Google Maps, which gives false when the style cannot be parsed.
     */
    public final boolean setMapStyle(MapStyleOptions options) {
        style = options;
        return true;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }
}
