package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** A media timeline (library copy): the offsets of its periods in their windows, by period uid. */
public class MediaTimeline {
    public final Map<Object, Long> offsetsUs;

    public MediaTimeline(Map<Object, Long> offsetsUs) {
        // The map is copied, so later changes to the caller's map don't show, and periods keep the
        // caller's iteration order.
        this.offsetsUs = new LinkedHashMap<>(offsetsUs);
    }

    public boolean isEmpty() {
        return offsetsUs.isEmpty();
    }

    public PeriodInfo getPeriod(Object uid, PeriodInfo period) {
        Long offsetUs = offsetsUs.get(uid);
        // An unknown uid, or one mapped to null, throws rather than giving an offset.
        if (offsetUs == null) {
            throw new IllegalArgumentException("No period " + uid);
        }
        // The caller's object is filled in and returned, so one instance can be reused across
        // calls.
        period.offsetUs = offsetUs;
        return period;
    }
}
