package unnamed;

/** Is given the clock that it is to use. */
public interface ClockConsumer {
    /**
     * The consumer is to read time from this clock.
     */
    void bind(Clock clock);
}
