package io.sentry;

/** Stand-in for Sentry's obfuscated string helper (no registry serves this name): joins a prefix, a value and a suffix. */
public final class q1 {
    private q1() {
    }

    public static String g(Object value, String suffix, String prefix) {
        return prefix + value + suffix;
    }
}
