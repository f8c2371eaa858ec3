package unnamed;

import java.util.concurrent.Future;

/** The running task of a test step; cancel stops it. */
public class StepTask {
    public final Future<?> future;

    public StepTask(Future<?> future) {
        this.future = future;
    }

    public void cancel() {
        // true interrupts the step's thread if it is running. A finished or already cancelled task
        // is left alone.
        future.cancel(true);
    }
}
