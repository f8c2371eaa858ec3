package unnamed;

import java.util.concurrent.Future;

/** The running task of a test step (see StepState). */
public final class FinalStepTask extends StepTask {
    /**
     * Adds nothing to StepTask but its type; the future is passed on as it is.
     */
    public FinalStepTask(Future<?> future) {
        super(future);
    }
}
