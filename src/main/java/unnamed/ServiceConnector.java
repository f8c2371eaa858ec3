package unnamed;

import android.os.Handler;

/** Connects a task-service binding to the callback that hears its messages. */
public final class ServiceConnector {
    public final TaskServiceBinder binder;
    /**
     * Not final: set after construction and null until then.
     */
    public Handler.Callback callback;

    public ServiceConnector(TaskServiceBinder binder) {
        this.binder = binder;
    }
}
