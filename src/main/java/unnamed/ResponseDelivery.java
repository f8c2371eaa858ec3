package unnamed;

import java.io.IOException;
import java.util.Map;

/** Hands an HTTP task's outcome to its callback on the scheduler. */
public final class ResponseDelivery implements Runnable {
    public BackgroundTask task;
    public int responseCode;
    public IOException error;
    public byte[] body;
    public Map headers;

    /**
     * task.secondArg must be a ResponseCallback, or the cast throws ClassCastException.
     */
    @Override
    public void run() {
        ((ResponseCallback) task.secondArg).onResponse(responseCode, error, body, headers);
    }
}
