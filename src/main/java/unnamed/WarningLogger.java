package unnamed;

import android.util.Log;
import android.view.View;

/** Logs warnings about rejected values, and reads a view's layout direction. */
public final class WarningLogger {
    private WarningLogger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String message) {
        Log.w("WarningLogger", message);
    }

    public static void logValue(String name, float value, String problem) {
        Log.w("WarningLogger", name + value + problem);
    }

    public static void logValues(String name, float value, String problem, float other) {
        Log.w("WarningLogger", name + value + problem + other);
    }

    public static boolean isLayoutRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
