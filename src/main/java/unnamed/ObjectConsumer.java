package unnamed;

/** Takes a value. */
public interface ObjectConsumer {
    /**
     * Gives nothing back; its work lies in what it does with value.
     */
    void accept(Object value);
}
