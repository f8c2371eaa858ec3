/*
 * Cursor over the inclusive range from start to end. current begins at start - 1, so with start 3
 * and end 5, next returns true for 3, 4 and 5, then false.
 */
package unnamed;

public abstract class LongRangeIterator implements LongCursor {
    public final long end;
    public final long start;
    public long current;

    public LongRangeIterator(long start, long end) {
        this.start = start;
        this.end = end;
        this.current = start - 1;
    }

    /**
     * Fails unless current lies within the range, for example before the first next.
     */
    public final void validate() {
        long current = this.current;
        if (current >= start && current <= end) {
            return;
        }
        Failures.fail();
    }

    @Override
    public final boolean next() {
        return !((current += 1) > end);
    }
}
