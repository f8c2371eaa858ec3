package io.sentry.android.replay;

import java.util.Date;

/**
 * Stand-in for Sentry's session-replay integration, whose obfuscated members the code calls (the
 * served library does not have them): x is its capture strategy, null while none runs.
 */
public class ReplayIntegration {
    public CaptureStrategy x;

    /** Counts the replay's segments and keeps the time of the current one. */
    public static class CaptureStrategy {
        public int segment;
        public Date segmentTimestamp;

        public int e() {
            return segment;
        }

        public void k(int segment) {
            this.segment = segment;
        }

        public void l(Date timestamp) {
            segmentTimestamp = timestamp;
        }
    }
}
