package unnamed;

/** Tells its listeners of each configuration change. */
public interface ConfigurationListenerHost {
    void addConfigurationListener(ValueConsumer consumer);

    /**
     * Removal takes the same consumer that was added.
     */
    void removeConfigurationListener(ValueConsumer consumer);
}
