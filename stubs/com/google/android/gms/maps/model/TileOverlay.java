package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in (Google Play services are absent here): a recorded tile overlay. As the real map does, it asks
 * its provider, off the main thread, for every tile the camera shows, and keeps them by "zoom/x/y".
 */
public final class TileOverlay {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private final GoogleMap map;
    public final TileOverlayOptions options;
    public final Map<String, Tile> tiles = new ConcurrentHashMap<>();
    public boolean removed;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    /** Loads the tiles of the map's visible region at the camera's zoom. */
    public void load(GoogleMap map) {
        VisibleRegion region = map.getProjection().getVisibleRegion();
        int zoom = (int) map.getCameraPosition().zoom, n = 1 << zoom;
        int left = tileX(region.farLeft.longitude, n), right = tileX(region.nearRight.longitude, n);
        int top = tileY(region.farLeft.latitude, n), bottom = tileY(region.nearRight.latitude, n);
        for (int x = left; x <= right; x++) {
            for (int y = top; y <= bottom; y++) {
                final int tx = x, ty = y;
                LOADER.execute(() -> {
                    if (removed || options.tileProvider == null) return;
                    Tile tile = options.tileProvider.getTile(tx, ty, zoom);
                    // A null tile is dropped and not asked for again, unlike Google Maps, which
                    // retries it; NO_TILE is stored.
                    if (tile != null) tiles.put(zoom + "/" + tx + "/" + ty, tile);
                });
            }
        }
    }

    private static int tileX(double lon, int n) {
        return Math.max(0, Math.min(n - 1, (int) Math.floor((lon + 180) / 360 * n)));
    }

    private static int tileY(double lat, int n) {
        double sin = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * n;
        return Math.max(0, Math.min(n - 1, (int) Math.floor(y)));
    }

    public void remove() {
        removed = true;
        map.tileOverlays.remove(this);
    }
}
