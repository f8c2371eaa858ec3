package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * One class for several lazy values, picked by kind.
 * 1: the container's instance of the class in first.
 * 2: the value in first itself.
 */
public final class LazyFactory implements Function0<Object> {
    public final Object first;
    public final int kind;

    public LazyFactory(Object first, int kind) {
        this.first = first;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Every kind other than 1 returns first unchanged, not only kind 2.
        if (kind == 1) {
            return ServiceLocator.get((Class<?>) first);
        }
        return first;
    }
}
