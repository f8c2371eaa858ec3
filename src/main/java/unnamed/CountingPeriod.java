package unnamed;

/** Lengths of time that the results are counted over. */
public enum CountingPeriod {
    /**
     * Lengths are in milliseconds: 3600000 = 60 × 60 × 1000, and 86400000 = 24 × 3600000.
     */
    HOUR(3600000L), DAY(86400000L);

    private final long lengthMillis;

    CountingPeriod(long lengthMillis) {
        this.lengthMillis = lengthMillis;
    }

    public long getLengthMillis() {
        return lengthMillis;
    }
}
