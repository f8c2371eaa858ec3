package unnamed;

import java.util.concurrent.Future;

/** The running task of a test step (see StepState). */
public final class ExtraStepTask extends StepTask {
    /**
     * Adds nothing to StepTask but its type; the future goes to StepTask as it is.
     */
    public ExtraStepTask(Future<?> future) {
        super(future);
    }
}
