package unnamed;

/** Maps a value to another. */
public interface ObjectFunction {
    /**
     * Nothing ties the result's type to the value's type.
     */
    Object apply(Object value);
}
