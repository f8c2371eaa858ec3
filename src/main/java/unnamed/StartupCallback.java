package unnamed;

/**
 * kind picks the work. 16: the app's startup work, run in the background once the container has
 * started: it makes the app's configuration ready and tells ReadyNotifier.
 */
public class StartupCallback implements Runnable {
    public final int kind;

    public StartupCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 16) {
            ServiceLocator.get(AppSettings.class);
            ServiceLocator.get(ApiClient.class);
            ServiceLocator.get(ReadyNotifier.class).setReady();
        }
    }
}
