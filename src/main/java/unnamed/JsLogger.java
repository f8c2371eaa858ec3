package unnamed;

import android.util.Log;

/** The SDK's log of warnings. */
public final class JsLogger {
    private JsLogger() {
    }

    public static void warn(String message) {
        Log.w("SDK", message);
    }
}
