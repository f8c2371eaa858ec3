package unnamed;

import java.util.SortedMap;

/** The map view of a multimap whose backing map is sorted. */
public class SortedMapView extends MapView {
    /**
     * The sorted map goes up unchanged; ordering comes from the map itself.
     */
    public SortedMapView(CustomListMultimap multimap, SortedMap map) {
        super(multimap, map);
    }
}
