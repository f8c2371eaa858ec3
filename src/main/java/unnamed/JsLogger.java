package unnamed;

import android.util.Log;

/** The SDK's log of warnings. */
public final class JsLogger {
    private JsLogger() {
    }

    /** Fails the evaluation: an argument is not one that is accepted. */
    public static void reportInvalidArgument(String message) {
        // These report methods never return normally; a call to one ends the evaluation.
        throw new IllegalArgumentException(message);
    }

    /** Fails the evaluation. */
    public static void reportFailure(String message) {
        throw new IllegalStateException(message);
    }

    public static void warn(String message) {
        // Only logs under the tag "SDK"; nothing is thrown.
        Log.w("SDK", message);
    }
}
