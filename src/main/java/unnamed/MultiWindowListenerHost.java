package unnamed;

/** Tells its listeners when multi-window mode changes. */
public interface MultiWindowListenerHost {
    void addMultiWindowListener(ValueConsumer consumer);

    /**
     * Pass the same consumer object that was added.
     */
    void removeMultiWindowListener(ValueConsumer consumer);
}
