package unnamed;

/** Where the speed test screen's test stands. */
public enum TestState {
    /**
     * Ordinals follow declaration order, so reordering changes any stored or compared ordinal.
     */
    NOT_STARTED, PING, DOWNLOAD, UPLOAD, FINISHED
}
