package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** The timelines of a playlist's sources as one (library copy): their periods, in order. */
public final class CompositeTimeline extends MediaTimeline {
    public final MediaTimeline[] children;

    public CompositeTimeline(MediaTimeline... children) {
        super(periodsOf(children));
        this.children = children;
    }

    private static Map<Object, Long> periodsOf(MediaTimeline[] children) {
        // Insertion order keeps the periods in playlist order. A period id seen twice keeps its
        // first place but takes the later offset.
        Map<Object, Long> offsets = new LinkedHashMap<>();
        for (MediaTimeline child : children) {
            offsets.putAll(child.offsetsUs);
        }
        return offsets;
    }
}
