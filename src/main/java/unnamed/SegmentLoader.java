package unnamed;

/** Loads an HLS stream's segments (library copy); callbacks go to its playlist tracker. */
public final class SegmentLoader {
    public final RuntimeSettings callbacks;

    /**
     * The tracker's callbacks are set once, here.
     */
    public SegmentLoader(RuntimeSettings callbacks) {
        this.callbacks = callbacks;
    }
}
