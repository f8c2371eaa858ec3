package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/** The binding to the SDK's task service; its reply handler brings the service's messages to the main thread. */
public final class TaskServiceBinder {
    public final Context context;
    public final BinderType binderType;
    public BinderReplyHandler replyHandler;
    public ServiceConnector connector;
    public IBinder service;
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Called on the main thread; service stays null until the connection is made.
            service = binder;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared when the service's process goes away, so readers must check service for
            // null.
            service = null;
        }
    };

    public TaskServiceBinder(Context context, BinderType binderType) {
        this.context = context;
        this.binderType = binderType;
    }
}
