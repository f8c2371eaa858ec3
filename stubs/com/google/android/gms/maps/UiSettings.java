package com.google.android.gms.maps;

/** Stand-in (Google Play services are absent here): records the map's gesture and toolbar switches. */
public final class UiSettings {
    public boolean rotateGestures = true, scrollGestures = true, zoomGestures = true, mapToolbar = true;

    public void setRotateGesturesEnabled(boolean on) { rotateGestures = on; }
    public void setScrollGesturesEnabled(boolean on) { scrollGestures = on; }
    public void setZoomGesturesEnabled(boolean on) { zoomGestures = on; }
    public void setMapToolbarEnabled(boolean on) { mapToolbar = on; }
    /**
     * Leaves tilt gestures alone, unlike Google Maps.
     */
    public void setAllGesturesEnabled(boolean on) { rotateGestures = scrollGestures = zoomGestures = on; }
}
