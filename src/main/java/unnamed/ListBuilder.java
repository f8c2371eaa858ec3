/*
 * Appends each list's elements in order; build snapshots them with toArray, so later addAll calls
 * leave an already built array unchanged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Collects elements into an ImmutableArray. */
public final class ListBuilder {
    private final List elements = new ArrayList();

    public void addAll(List list) {
        elements.addAll(list);
    }

    public ImmutableArray build() {
        return new ImmutableArray(elements.toArray());
    }
}
