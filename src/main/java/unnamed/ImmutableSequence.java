package unnamed;

/** Makes builders of immutable lists. */
public final class ImmutableSequence {
    private ImmutableSequence() {
    }

    public static ListBuilder builder() {
        // Each call returns a new builder.
        return new ListBuilder();
    }
}
