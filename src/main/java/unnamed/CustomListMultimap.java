/*
 * Keeps a multimap whose values are List collections, backed by a map that must be empty when
 * construction starts. a() lazily builds a map view and caches it in o, matching the backing map's
 * kind. clear() empties the value collections and the map and resets size. createCollection()
 * takes each new value list from collectionSupplier, which must be set first.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.SortedMap;

public final class CustomListMultimap extends com.google.common.collect.a implements Serializable {
    public transient int size;
    public transient CollectionFactory collectionSupplier;
    public final transient Map map;

    public CustomListMultimap(Map map) {
        super(0);
        // A non-empty map is rejected by Checks.fail() followed by a throw, so an instance only
        // ever starts with no keys.
        if (!map.isEmpty()) {
            Checks.fail();
            throw null;
        } else {
            this.map = map;
        }
    }

    @Override // com.google.common.collect.a
    public final Map a() {
        Map map = this.o;
        // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap,
        // so this order picks the richest view that fits.
        return map == null ? (this.o = this.map instanceof NavigableMap ? new NavigableMapView(this, (NavigableMap) this.map) : (this.map instanceof SortedMap ? new SortedMapView(this, (SortedMap) this.map) : new MapView(this, this.map))) : map;
    }

    public final void clear() {
        Iterator<Collection> it = this.map.values().iterator();
        while (it.hasNext()) {
            // Each value collection is emptied before the map drops it, so any collection obtained
            // earlier is left empty instead of still holding values.
            it.next().clear();
        }
        this.map.clear();
        this.size = 0;
    }

    public final Collection createCollection() {
        return (List) this.collectionSupplier.get();
    }
}
