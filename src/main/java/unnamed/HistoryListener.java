package unnamed;

/** Told of the history tab's events. */
public interface HistoryListener {
}
