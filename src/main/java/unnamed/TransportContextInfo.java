package unnamed;

/** Makes the builder of a transport context (datatransport's TransportContext). */
public final class TransportContextInfo {
    /**
     * The constructor is private, so the class only holds the static builder.
     */
    private TransportContextInfo() {
    }

    public static TransportContextBuilder builder() {
        // Each call returns a new builder; nothing is shared between callers.
        return new TransportContextBuilder();
    }
}
