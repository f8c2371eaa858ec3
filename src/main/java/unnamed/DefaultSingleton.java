/*
 * Provides one shared DefaultSingleton value kind, created at class initialization.
 */
package unnamed;

public final class DefaultSingleton extends ValueKind {

    public static final DefaultSingleton INSTANCE;

    static {
        INSTANCE = new DefaultSingleton();
    }
}
