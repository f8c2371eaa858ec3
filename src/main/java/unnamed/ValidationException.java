package unnamed;

/** A value that failed a check. */
public final class ValidationException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it. The message is its only detail.
     */
    public ValidationException(String message) {
        super(message);
    }
}
