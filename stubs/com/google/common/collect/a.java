package com.google.common.collect;

import java.util.Map;

/**
 * Stand-in for Guava's obfuscated base of its map-backed multimaps (AbstractMultimap), which the
 * served Guava holds under another name: o caches the multimap's map view, which a() makes.
 */
public abstract class a {
    public transient Map o;

    public a(int unused) {
    }

    public abstract Map a();
}
