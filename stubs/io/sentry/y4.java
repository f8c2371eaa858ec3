package io.sentry;

/** Stand-in for Sentry's obfuscated event level (no registry serves this name). */
public enum y4 {
    ERROR
}
