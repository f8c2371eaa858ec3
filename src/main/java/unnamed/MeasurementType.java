package unnamed;

/** What a measurement is of. */
public enum MeasurementType {
    /**
     * ordinal() follows this order: LATENCY 0, DOWNLOAD 1, UPLOAD 2.
     */
    LATENCY, DOWNLOAD, UPLOAD
}
