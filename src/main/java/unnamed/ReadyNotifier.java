package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells whether the app's configuration is ready, and tells each listener on the main thread once
 * it is (at once for a listener that comes later).
 */
public class ReadyNotifier {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean ready;

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized void addListener(Runnable listener) {
        // The listener is kept even when already ready, so removeListener still finds it. In that
        // case it is posted at once.
        listeners.add(listener);
        if (ready) {
            mainHandler.post(listener);
        }
    }

    public synchronized void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public synchronized void setReady() {
        // Later calls do nothing, so setReady posts each listener once.
        if (!ready) {
            ready = true;
            for (Runnable listener : listeners) {
                // Posted, not run, so listeners run on the main thread outside this lock. A
                // listener added twice runs twice.
                mainHandler.post(listener);
            }
        }
    }
}
