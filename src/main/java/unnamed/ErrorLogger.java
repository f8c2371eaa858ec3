package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs the app's caught errors; reads the SDK's JSON: a key's value, or null when the key is absent. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error, String tag) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    public static Integer getIntegerOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getInt(key) : null;
    }

    public static Long getLongOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getLong(key) : null;
    }

    public static Float getFloatOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? (float) json.getDouble(key) : null;
    }

    public static Boolean getBooleanOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getBoolean(key) : null;
    }

    public static void log(String tag, String message) {
        Log.e(tag, message);
    }

    public static String getStringOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getString(key) : null;
    }
}
