/*
 * Holds a list of items and produces snapshots by running ItemsSequenceProducer over the store.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import kotlin.sequences.SequencesKt;

public final class ItemStore {
    public final ArrayList items;

    public ItemStore(int variant) {
        switch (variant) {
            case 1:
                items = new ArrayList();
                return;
            default:
                items = new ArrayList();
                return;
        }
    }

    public List snapshot() {
        List list;
        synchronized (items) {
            // toList drains the lazy sequence inside the lock, so all reading of items happens
            // while it is held and the returned list is new.
            list = SequencesKt.toList(SequencesKt.sequence(new ItemsSequenceProducer(this, null)));
        }

        return list;
    }
}
