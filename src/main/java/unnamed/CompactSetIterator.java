/*
 * Iterates an ArraySet by index, reading valueAt(index) and counting up until index reaches the
 * set's size.
 */
package unnamed;

import java.util.Iterator;

import androidx.collection.ArraySet;

/** Walks an ArraySet by index. */
public class CompactSetIterator implements Iterator<Object> {
    private final ArraySet<?> set;
    private int index;

    public CompactSetIterator(ArraySet<?> set) {
        this.set = set;
    }

    @Override
    public boolean hasNext() {
        // The size is read again on every call, so a set that shrinks during the walk ends it
        // sooner.
        return index < set.size();
    }

    @Override
    public Object next() {
        return set.valueAt(index++);
    }
}
