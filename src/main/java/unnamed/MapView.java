package unnamed;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/** A multimap's map view: the keys with their value collections, read from the backing map. */
public class MapView extends AbstractMap {
    public final CustomListMultimap multimap;
    public final Map map;

    public MapView(CustomListMultimap multimap, Map map) {
        this.multimap = multimap;
        this.map = map;
    }

    @Override
    public Set entrySet() {
        // Entries come from the backing map, so changes there show through.
        return map.entrySet();
    }
}
