/*
 * Holds one listener object, fixed when the entry is constructed.
 */
package unnamed;

/** A registered listener. */
public final class ListenerEntry {
    public final Object listener;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
