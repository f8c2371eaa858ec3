package io.sentry;

/** Stand-in for Sentry's obfuscated span status (no registry serves this name): named as io.sentry.SpanStatus. */
public enum k6 {
    OK
}
