package unnamed;

/** A user property that is set when its condition holds. */
public final class ConditionalProperty {
    public final UserProperty property;

    /**
     * The property is stored as given, with no null check.
     */
    public ConditionalProperty(UserProperty property) {
        this.property = property;
    }
}
