package unnamed;

/** The format of a media track: its MIME type. */
public final class TrackFormat {
    public final String mimeType;

    public TrackFormat(TrackFormatBuilder builder) {
        // Copies the builder's value now; later changes to the builder don't reach this format.
        this.mimeType = builder.mimeType;
    }
}
