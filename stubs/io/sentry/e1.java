package io.sentry;

/** Stand-in for Sentry's obfuscated span (no registry serves this name): hands on to io.sentry.ISpan. */
public final class e1 {
    public final ISpan span;

    public e1(ISpan span) {
        this.span = span;
    }

    /** Starts a child span with this operation and description. */
    public e1 w(String operation, String description) {
        return new e1(span.startChild(operation, description));
    }

    /** Sets the span's status. */
    public void a(k6 status) {
        span.setStatus(SpanStatus.valueOf(status.name()));
    }

    /** Finishes the span. */
    public void j() {
        span.finish();
    }
}
