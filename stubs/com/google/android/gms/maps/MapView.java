package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google map view (Google Play services are absent here): it draws nothing, keeps one
 * {@link GoogleMap} that records markers, camera and tile overlays, and hands it to getMapAsync's callback.
 */
public class MapView extends FrameLayout {
    public final GoogleMap map = new GoogleMap(this);
    public boolean resumed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the room it is given, as the real map's surface does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /** Calls back on the main thread, as the real map does once it is loaded. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    public void onCreate(Bundle savedInstanceState) {}
    public void onStart() {}
    public void onResume() { resumed = true; }
    public void onPause() { resumed = false; }
    public void onStop() {}
    public void onDestroy() { map.clear(); }
    public void onLowMemory() {}
    /**
     * Stores nothing here, unlike the real map view, which saves its state into the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {}
}
