package unnamed;

import android.util.Log;

/** Logs the app's caught errors. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error, String tag) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
