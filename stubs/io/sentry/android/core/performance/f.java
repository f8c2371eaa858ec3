package io.sentry.android.core.performance;

/**
 * Stand-in for Sentry's obfuscated time span (no registry serves this name): a description with a
 * start and a stop time in uptime milliseconds, 0 while unset.
 */
public class f {
    public String c;
    public long o;
    public long p;

    public void c(long startUptimeMillis) {
        o = startUptimeMillis;
    }
}
