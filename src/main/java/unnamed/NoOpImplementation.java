package unnamed;

/**
 * Adds no members, so it compiles only while Listener declares no abstract methods.
 */
public final class NoOpImplementation implements Listener {
}
