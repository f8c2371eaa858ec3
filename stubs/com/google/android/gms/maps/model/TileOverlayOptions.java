package com.google.android.gms.maps.model;

/** Stand-in (Google Play services are absent here): a tile overlay's provider and fade-in. */
public final class TileOverlayOptions {
    public TileProvider tileProvider;
    /**
     * Never read here, unlike Google Maps, which fades new tiles in when this is set.
     */
    public boolean fadeIn = true;

    public TileOverlayOptions tileProvider(TileProvider provider) { this.tileProvider = provider; return this; }
    public TileOverlayOptions fadeIn(boolean fadeIn) { this.fadeIn = fadeIn; return this; }
}
