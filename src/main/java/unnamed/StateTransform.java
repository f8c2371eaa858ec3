package unnamed;

/** Makes a new state from the current one. */
public interface StateTransform {
    /**
     * Given the current state, returns the one to replace it.
     */
    Object apply(Object state);
}
