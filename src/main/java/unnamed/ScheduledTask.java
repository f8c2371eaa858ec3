package unnamed;

import java.util.ArrayList;
import java.util.TimerTask;

/** A task's follow-up on a timer; kind 1: the upload threshold is reached, so the upload threads still running stop. */
public final class ScheduledTask extends TimerTask {
    public final BackgroundTask task;
    public final int kind;

    public ScheduledTask(BackgroundTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void run() {
        // thirdArg must be an UploadSpeedTest, or this cast throws ClassCastException.
        ThreadTracker registry = ((UploadSpeedTest) task.thirdArg).threadRegistry;
        // Loops over a copy, so threads that leave the registry while being interrupted cannot
        // disturb the loop.
        for (Thread thread : new ArrayList<>(registry.getActiveThreads())) {
            thread.interrupt();
        }
    }
}
