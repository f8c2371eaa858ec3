/*
 * The suspending body of a sequence builder: invoking it yields every element of the store's items
 * through the scope.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequenceScope;

/** The body of ItemStore's snapshot sequence: it yields the store's items. */
public final class ItemsSequenceProducer implements Function2<SequenceScope<Object>, Continuation<? super Unit>, Object> {
    public final ItemStore store;

    /**
     * The completion argument is not kept.
     */
    public ItemsSequenceProducer(ItemStore store, Continuation<?> completion) {
        this.store = store;
    }

    @Override
    public Object invoke(SequenceScope<Object> scope, Continuation<? super Unit> continuation) {
        // yieldAll returns COROUTINE_SUSPENDED while it waits for the sequence's reader to ask for
        // the next element.
        return scope.yieldAll(store.items, continuation);
    }
}
