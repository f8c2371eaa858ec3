package unnamed;

import java.util.concurrent.Future;

/** The running task of a test step (see StepState). */
public final class AuxStepTask extends StepTask {
    /**
     * StepTask holds the future of the step's work.
     */
    public AuxStepTask(Future<?> future) {
        super(future);
    }
}
