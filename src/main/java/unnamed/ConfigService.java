package unnamed;

/** The SDK's task state as the speed test screen sees it: whether a task of the SDK runs now. */
public final class ConfigService {
    public static volatile boolean running;

    /** True while the SDK is still busy with a task, so a new test has to wait. */
    public static boolean isRunning() {
        // volatile makes a value set on another thread visible here without a lock.
        return running;
    }
}
