package io.sentry.android.core.performance;

import android.app.Application;

/**
 * Stand-in for Sentry's obfuscated app-start metrics (no registry serves this name): it keeps the
 * application's start timing and the application it was handed.
 */
public class e {
    public static final e B = new e();
    public final f q = new f();
    public Application application;

    public static e b() {
        return B;
    }

    public void f(Application application) {
        this.application = application;
    }
}
