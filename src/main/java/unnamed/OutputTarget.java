package unnamed;

/** Where a library copy's decoded output goes, and the object that owns it. */
public class OutputTarget {
    /**
     * Set once at construction and never replaced.
     */
    public final Object owner;

    public OutputTarget(Object owner) {
        this.owner = owner;
    }
}
