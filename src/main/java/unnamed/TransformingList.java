package unnamed;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/** A view of a list whose elements are mapped by a function when read. */
public class TransformingList extends AbstractList implements RandomAccess {
    public final List list;
    public final ElementFunction function;

    public TransformingList(List list, ElementFunction function) {
        this.list = list;
        this.function = function;
    }

    @Override
    public Object get(int index) {
        // Applies the function on every read with nothing cached, so repeated gets call it again.
        return function.apply(list.get(index));
    }

    @Override
    public int size() {
        // The size and contents follow the backing list as it changes.
        return list.size();
    }
}
