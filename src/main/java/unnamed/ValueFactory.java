package unnamed;

/**
 * Makes a value each time it is asked (library copy); the kind given to the constructor names
 * which factory built on it this is.
 */
public abstract class ValueFactory {
    /**
     * kind is not stored; subclasses differ only by their own code.
     */
    public ValueFactory(int kind) {
    }

    public abstract Object create();

    /** Fails with an IllegalArgumentException when the expression is false. */
    public static void checkArgument(boolean expression) {
        Checks.checkArgument(expression);
    }
}
