/*
 * Holds an immutable start and end time; UNSET is one shared instance with the same sentinel in
 * both fields.
 */
package unnamed;

public final class TimeRange {
    public static final TimeRange UNSET;
    public final long startTime;
    public final long endTime;

    static {
        long unset = -9223372036854775807L;
        UNSET = new TimeRange(unset, unset);
    }

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
