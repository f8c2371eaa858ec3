package unnamed;

/** The lifecycle events that a LifecycleObserver tells apart. */
public enum LifecycleEvent {
    /**
     * Only start and stop are told apart; no other event has a constant.
     */
    ON_START,
    ON_STOP
}
