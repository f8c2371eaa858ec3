package unnamed;

/** The outcome of a condition: its name and code. */
public final class ConditionResult {
    public final String name;
    public final int code;

    /**
     * Both values are fixed at construction, and name is not checked for null.
     */
    public ConditionResult(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
