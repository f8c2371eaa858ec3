package unnamed;

/** Told when a speed test completes. */
public interface TestCompletionListener {
}
