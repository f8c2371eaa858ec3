/*
 * Holds two values together, both fixed when the pair is built.
 */
package unnamed;

/** Two values. */
public final class ObjectPair {
    public final Object first;
    public final Object second;

    public ObjectPair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
