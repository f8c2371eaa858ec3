package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands the task service's messages, on the main thread, to the callback of the binder's connector. */
public final class BinderReplyHandler extends Handler {
    public final TaskServiceBinder binder;

    public BinderReplyHandler(TaskServiceBinder binder) {
        // Runs on the main looper, so messages are handled on the main thread whichever thread
        // sends them.
        super(Looper.getMainLooper());
        this.binder = binder;
    }

    @Override
    public void handleMessage(Message msg) {
        ServiceConnector connector = binder.connector;
        // Without a connector or callback, the message is dropped.
        if (connector != null && connector.callback != null) {
            connector.callback.handleMessage(msg);
        }
    }
}
