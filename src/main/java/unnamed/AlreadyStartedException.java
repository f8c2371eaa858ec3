package unnamed;

/** Thrown when a second dependency container is started in the same process. */
public class AlreadyStartedException extends Exception {
    /**
     * A checked exception, so code that starts a container must catch or declare it.
     */
    public AlreadyStartedException(String message) {
        super(message);
    }
}
