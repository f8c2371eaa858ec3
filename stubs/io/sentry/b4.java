package io.sentry;

/** Stand-in for Sentry's obfuscated static API (no registry serves this name): hands on to io.sentry.Sentry. */
public final class b4 {
    private b4() {
    }

    /** The span bound to the current scope, or null when there is none. */
    public static e1 d() {
        ISpan span = Sentry.getSpan();
        return span == null ? null : new e1(span);
    }
}
