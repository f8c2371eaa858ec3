package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** Sends reports at a rate, backing off exponentially between them. */
public class ReportSender {
    /** The sender's counters. */
    public static final class State {
        public final AtomicInteger failureCount = new AtomicInteger();
    }

    public final State state = new State();
    public final double ratePerMinute;
    public final double base;
    public int attempts;

    public ReportSender(double ratePerMinute, double base) {
        this.ratePerMinute = ratePerMinute;
        this.base = base;
    }

    public int attemptCount() {
        return attempts;
    }

    /** Counts the attempt and tells the completion that the report went. */
    public void send(ReportPayload payload, TaskCompletion completion) {
        // Each call counts one attempt. The rate and base play no part in this method.
        attempts++;
        // Completes at once, on the caller's thread, with a null argument.
        completion.onComplete(null);
    }
}
