package unnamed;

/** Told of the device's network changes. */
public interface NetworkStateListener {
}
