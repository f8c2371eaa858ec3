package unnamed;

/** A named value logged with a test's event. */
public final class TestEvent {
    public final String value;
    public final String name;

    /**
     * Takes the value first and the name second, so keep call sites in that order.
     */
    public TestEvent(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
