/*
 * Wraps a single int that is fixed at construction.
 */
package unnamed;

public final class IntHolder {
    public final int value;

    public IntHolder(final int value) {
        this.value = value;
    }
}
