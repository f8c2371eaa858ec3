package unnamed;

import android.os.Handler;

/** A handler of a looper's thread (library copy). */
public final class LooperHandler {
    public final Handler handler;

    public LooperHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * False when the looper is quitting and the runnable was dropped.
     */
    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
