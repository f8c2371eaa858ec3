/*
 * Posts each command to a Handler on the main looper, so it runs later on the main thread, even
 * when posted from there.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class MainThreadExecutor implements TaskCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
