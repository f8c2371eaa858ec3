package unnamed;

/** One page of the app-performance screen: an app and its thresholds. */
public final class PerformanceItem {
    /**
     * The summary is fixed at construction; chosen and position stay mutable for the chooser.
     */
    public final PerformanceSummary summary;

    public PerformanceItem(PerformanceSummary summary) {
        this.summary = summary;
    }

    /** In the app chooser: whether the app sits in a chosen slot. */
    public boolean chosen;
    /** The chooser slot the app was saved in, or -1 when it was not chosen. */
    public int position = -1;
}
