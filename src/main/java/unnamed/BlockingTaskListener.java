package unnamed;

import java.util.concurrent.CountDownLatch;

/** Lets a thread wait until a task completes, whatever the outcome. */
public final class BlockingTaskListener implements TaskContinuation {
    public final CountDownLatch latch;

    /**
     * count is how many completions must happen before waiters on latch go on.
     */
    public BlockingTaskListener(int count) {
        this.latch = new CountDownLatch(count);
    }

    @Override
    public Object then(SettingsTask task) {
        // Any outcome counts down one.
        latch.countDown();
        return null;
    }
}
