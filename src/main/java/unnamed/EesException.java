package unnamed;

/** An event-editing rule failed. */
public class EesException extends Exception {
    public EesException(String message) {
        // Only a message is kept; there is no cause.
        super(message);
    }
}
