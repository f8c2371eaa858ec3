package unnamed;

import android.util.Log;

/** The container's logger that writes to logcat. */
public class LogcatLogger extends KoinLogger {
    @Override
    public void display(LogLevel messageLevel, String message) {
        // Every message is written at info level; messageLevel is not consulted.
        Log.i("[Koin]", message);
    }
}
