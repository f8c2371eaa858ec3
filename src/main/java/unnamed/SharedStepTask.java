package unnamed;

import java.util.concurrent.Future;

/** The running task of a test step (see StepState). */
public final class SharedStepTask extends StepTask {
    /**
     * The step's future goes to StepTask unchanged.
     */
    public SharedStepTask(Future<?> future) {
        super(future);
    }
}
