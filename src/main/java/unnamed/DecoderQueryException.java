package unnamed;

/** The device's decoders could not be listed. */
public final class DecoderQueryException extends Exception {
    public DecoderQueryException(Throwable cause) {
        // The underlying failure is kept as the cause.
        super(cause);
    }
}
