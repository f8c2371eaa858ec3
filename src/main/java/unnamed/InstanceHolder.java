package unnamed;

/** Holds one instance, made once and handed out on each get. */
public final class InstanceHolder {
    /**
     * Set once, so every read gives the same object.
     */
    public final Object value;

    public InstanceHolder(Object value) {
        this.value = value;
    }
}
