/*
 * Holds a coroutine context together with two parallel arrays of equal length, one slot each for a
 * value and its CoroutineElement.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineArgBuffer {
    public final CoroutineContext context;
    public final Object[] values;
    public final CoroutineElement[] elements;

    public CoroutineArgBuffer(int size, CoroutineContext coroutineContext) {
        this.context = coroutineContext;
        this.values = new Object[size];
        this.elements = new CoroutineElement[size];
    }
}
