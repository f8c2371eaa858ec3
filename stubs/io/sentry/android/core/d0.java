package io.sentry.android.core;

import android.util.Log;

/** Stand-in for an obfuscated logging helper that no registry serves: p logs a debug line, c an error, q and d an error with its cause. */
public final class d0 {
    private d0() {
    }

    public static void p(String tag, String message) {
        Log.d(tag, message);
    }

    public static void c(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public static void q(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
