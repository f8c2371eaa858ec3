package unnamed;

/** Kind 1 makes a state that was worked out in the background the holder's current one. */
public final class StateRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public StateRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Behaves the same for every kind: first must be a StateHolder, and second becomes its current
     * state.
     */
    @Override
    public void run() {
        ((StateHolder) first).current = second;
    }
}
