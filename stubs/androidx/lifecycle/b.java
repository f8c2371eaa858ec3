package androidx.lifecycle;

/**
 * Stand-in for an obfuscated name in lifecycle (no registry serves it): a LiveData whose f and g
 * are onActive and onInactive, and whose h posts a new value.
 */
public abstract class b<T> extends LiveData<T> {
    public void f() {
    }

    public void g() {
    }

    @Override
    protected void onActive() {
        f();
    }

    @Override
    protected void onInactive() {
        g();
    }

    public void h(T value) {
        postValue(value);
    }
}
