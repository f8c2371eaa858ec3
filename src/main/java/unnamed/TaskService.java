package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The SDK's task service that the speed test screen binds to while it exists. */
public class TaskService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // A plain Binder with no calls of its own, offered to the bound screen.
        return new Binder();
    }
}
