package unnamed;

/** What a location check reads (DispatchRunnable kind 19): the clock, the configuration and the location tracker. */
public final class LocationCheckContext {
    /**
     * The three are taken together, so a check sees one clock, one configuration and one tracker.
     */
    public final Object timeSource;
    public final Object configSource;
    public final Object tracker;

    public LocationCheckContext(Object timeSource, Object configSource, Object tracker) {
        this.timeSource = timeSource;
        this.configSource = configSource;
        this.tracker = tracker;
    }
}
