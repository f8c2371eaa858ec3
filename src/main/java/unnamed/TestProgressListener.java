package unnamed;

/** Told of a speed test's progress. */
public interface TestProgressListener {
}
