package unnamed;

import java.util.NavigableMap;

/** The map view of a multimap whose backing map is navigable. */
public final class NavigableMapView extends SortedMapView {
    /**
     * Only a NavigableMap is accepted, so the view can offer navigation over its keys.
     */
    public NavigableMapView(CustomListMultimap multimap, NavigableMap map) {
        super(multimap, map);
    }
}
