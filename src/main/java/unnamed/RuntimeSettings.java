package unnamed;

/** Holds the object that a library copy's callbacks go to. */
public final class RuntimeSettings {
    /**
     * Set once, at construction; any object can be held.
     */
    public final Object target;

    public RuntimeSettings(Object target) {
        this.target = target;
    }
}
