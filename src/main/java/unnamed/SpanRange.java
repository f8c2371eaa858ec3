/*
 * Span holding start and end offsets that are fixed at construction.
 */
package unnamed;

public final class SpanRange implements Span {

    public final int start;
    public final int end;

    public SpanRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
