package unnamed;

/** Lengths of time that the results are counted over. */
public enum TimeUnit2 {
    HOUR(3600000L), DAY(86400000L);

    private final long lengthMillis;

    TimeUnit2(long lengthMillis) {
        this.lengthMillis = lengthMillis;
    }

    public long getLengthMillis() {
        return lengthMillis;
    }
}
