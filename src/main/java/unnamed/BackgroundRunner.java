package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's work off the main thread, one task after another. */
public class BackgroundRunner {
    /**
     * There is one thread, so tasks run in submission order and a long task delays all that
     * follow.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void run(Runnable task) {
        executor.execute(task);
    }
}
