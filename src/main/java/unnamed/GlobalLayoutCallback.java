package unnamed;

/** A layout listener of the speed test screen, kept by it but never registered. */
public final class GlobalLayoutCallback {
    public final SpeedTestFragment fragment;

    /**
     * Only keeps the fragment; it reacts to no layout.
     */
    public GlobalLayoutCallback(SpeedTestFragment fragment) {
        this.fragment = fragment;
    }
}
