package meteor.test.and.grade.internet.connection.speed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.BackgroundRunner;
import unnamed.ServiceLocator;
import unnamed.StartupCallback;

/** After this package is replaced by a new version, runs the startup work again. */
public class AppUpgradedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // The startup work is handed to the background runner rather than done inside
            // onReceive.
            ServiceLocator.get(BackgroundRunner.class).run(new StartupCallback(16));
        }
    }
}
