package unnamed;

/** Builds a TrackFormat. */
public final class TrackFormatBuilder {
    /**
     * Null until set; TrackFormat takes whatever is here when it is built.
     */
    public String mimeType;
}
