package unnamed;

/** Holds a library copy's playlist tracker. */
public final class TrackerHolder {
    public final Object tracker;

    public TrackerHolder(Object tracker) {
        // Held as Object, so users must cast it back to its type.
        this.tracker = tracker;
    }
}
