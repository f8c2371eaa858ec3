package unnamed;

import android.os.StrictMode;

/** The priority and StrictMode policy that a library copy's threads run with. */
public final class PriorityThreadFactory {
    public final int priority;
    /**
     * Both are kept as given. Nothing here creates a thread.
     */
    public final StrictMode.ThreadPolicy threadPolicy;

    public PriorityThreadFactory(int priority, StrictMode.ThreadPolicy threadPolicy) {
        this.priority = priority;
        this.threadPolicy = threadPolicy;
    }
}
