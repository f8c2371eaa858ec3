package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/** Measurement's worker thread: runs posted tasks in order. */
public final class WorkerScheduler {
    public final Handler handler;

    public WorkerScheduler() {
        HandlerThread thread = new HandlerThread("Measurement Worker");
        // The thread must be started before getLooper, which returns null for a thread not yet
        // started.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /** Fails unless called on the worker thread. */
    public void verifyThread() {
        // Compares loopers, so a call from any other thread fails, including from the main thread.
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
