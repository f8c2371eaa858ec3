package androidx.fragment.app;

/**
 * Stand-in for an obfuscated name of the fragment library that no registry serves: G(level) tells
 * whether the fragment manager logs at that level, as the served FragmentManager says.
 */
public final class o {
    private o() {
    }

    public static boolean G(int level) {
        return FragmentManager.isLoggingEnabled(level);
    }
}
