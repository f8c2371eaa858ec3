package unnamed;

/** The lock that network calls wait on. */
public final class NetworkLock {
}
