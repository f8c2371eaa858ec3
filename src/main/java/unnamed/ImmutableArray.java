/*
 * A fixed-size, read-only List over the given array, which is stored without copying; add, set and
 * remove fall back to AbstractList, which throws UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/** An immutable list over an array. */
public final class ImmutableArray extends AbstractList {
    public static final ImmutableArray EMPTY = new ImmutableArray(new Object[0]);

    private final Object[] elements;
    public final int size;

    public ImmutableArray(Object[] elements) {
        this.elements = elements;
        this.size = elements.length;
    }

    @Override
    public Object get(int index) {
        // An index outside 0 to size - 1 throws ArrayIndexOutOfBoundsException from the array.
        return elements[index];
    }

    @Override
    public int size() {
        return size;
    }
}
