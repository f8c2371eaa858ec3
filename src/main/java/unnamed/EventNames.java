package unnamed;

/** Event names as the app logs them and as the event-editing rules know them, index for index. */
public final class EventNames {
    /**
     * Entry i of one array must name the same event as entry i of the other. Both are empty, so
     * nothing is mapped.
     */
    public static final String[] sourceNames = {};
    public static final String[] targetNames = {};

    private EventNames() {
    }
}
