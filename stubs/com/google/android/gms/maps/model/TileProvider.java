package com.google.android.gms.maps.model;

/** Stand-in (Google Play services are absent here): gives the tile image at x, y and zoom. */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
