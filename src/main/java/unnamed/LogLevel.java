package unnamed;

/** The container's log levels, lowest first: a logger shows the levels at or above its own. */
public enum LogLevel {
    /**
     * The order is the severity order; reordering changes which messages a logger shows.
     */
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE
}
