package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Keys and their values kept in order (size of them), read and removed by position. */
public final class IndexedList {
    public final List keys = new ArrayList();
    public final List values = new ArrayList();
    /**
     * Only removeAt changes size here. Code that adds must raise it so it matches keys.size().
     */
    public int size;

    public Object keyAt(int index) {
        return keys.get(index);
    }

    public Object valueAt(int index) {
        return values.get(index);
    }

    /**
     * Removes from both lists so keys and values stay paired by position.
     */
    public void removeAt(int index) {
        keys.remove(index);
        values.remove(index);
        size--;
    }
}
