package unnamed;

/**
 * Holds one immutable int.
 */
public final class ValueHolder2 {
    public final int value;

    public ValueHolder2(final int value) {
        this.value = value;
    }
}
