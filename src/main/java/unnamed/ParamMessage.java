package unnamed;

/** One stored event parameter. */
public final class ParamMessage {
    /**
     * Not instantiated: the private constructor leaves only newBuilder.
     */
    private ParamMessage() {
    }

    public static ParamBuilder newBuilder() {
        return new ParamBuilder();
    }
}
