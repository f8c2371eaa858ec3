/*
 * Walks an IndexedList's keys (kind 0) or values (kind 1), or an ObjectArrayList's elements (kind
 * 2), by position. size is taken once from the source at construction and kept in step by remove.
 * remove steps index back so that the next call to next reads the slot that followed the removed
 * element.
 */
package unnamed;

import java.util.Iterator;

public final class IndexIterator implements Iterator {
    public Object source;
    public int index;
    public boolean canRemove;
    public int size;
    public int kind = 0;

    /**
     * Both branches store the same source; kind alone decides whether next reads keys or values.
     */
    public IndexIterator(IndexedList source, int kind) {
        this(source.size);
        this.kind = kind;
        switch (kind) {
            case 1:
                this.source = source;
                break;
            default:
                this.source = source;
                break;

        }
    }

    /**
     * Sets only the bound; source stays null and kind stays 0.
     */
    public IndexIterator(int n) {
        this.size = n;
    }

    public IndexIterator(ObjectArrayList source) {
        this(source.size);
        this.kind = 2;
        this.source = source;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        // Past the end, throwNoSuchElement is called instead of reading.
        if (this.hasNext()) {
            int i = this.index;
            Object element;
            int kind = this.kind;
            Object source = this.source;
            switch (kind) {
                case 0:
                    element = ((IndexedList) source).keyAt(i);
                    break;
                case 1:
                    element = ((IndexedList) source).valueAt(i);
                    break;
                default:
                    element = ((ObjectArrayList) source).elements[i];
                    break;
            }
            ++this.index;
            this.canRemove = true;
            return element;
        }
        Assertions.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // The index steps back to the element just returned, and that slot is what removeAt
            // receives.
            final int lastIndex = this.index - 1;
            this.index = lastIndex;
            int kind = this.kind;
            Object source = this.source;
            switch (kind) {
                case 0:
                    ((IndexedList) source).removeAt(lastIndex);
                    break;
                case 1:
                    ((IndexedList) source).removeAt(lastIndex);
                    break;
                default:
                    ((ObjectArrayList) source).removeAt(lastIndex);
                    break;
            }
            --this.size;
            this.canRemove = false;
            return;
        }
        // Reached when remove comes before any next or twice after one next, since each removal
        // clears canRemove.
        Preconditions.failUnsupported();
    }
}
