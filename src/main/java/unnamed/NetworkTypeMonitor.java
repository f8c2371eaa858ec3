package unnamed;

/**
 * Follows the type of the active network (library copy of media3's network type observer): the
 * executor its telephony callback runs on, and the last type it was told.
 */
public final class NetworkTypeMonitor {
    public final Object executor;
    public int networkType;

    public NetworkTypeMonitor(Object executor) {
        this.executor = executor;
    }

    /**
     * Synchronized, so the type written from the callback's executor is seen by readers that lock
     * the same monitor.
     */
    public synchronized void updateType(int type) {
        networkType = type;
    }
}
