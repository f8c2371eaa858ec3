package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** Logs the app's caught errors; reads the SDK's JSON: a key's value, or null when the key is absent. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error, String tag) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }

    public static Integer getIntegerOrNull(JSONObject json, String key) throws JSONException {
        // has() is true for a key holding JSON null, so getInt then throws JSONException.
        return json.has(key) ? json.getInt(key) : null;
    }

    public static Long getLongOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getLong(key) : null;
    }

    public static Float getFloatOrNull(JSONObject json, String key) throws JSONException {
        // The value is read as a double and narrowed, so 1e40 becomes infinity.
        return json.has(key) ? (float) json.getDouble(key) : null;
    }

    public static Boolean getBooleanOrNull(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getBoolean(key) : null;
    }

    /** The key's value as an Integer, or null when it is absent or not a number. */
    public static Integer optInteger(JSONObject json, String key) {
        Object value = json.opt(key);
        // Decimals are truncated: 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    /** The numbers of the "solutions" array, or null when there is none. */
    public static java.util.List<Integer> optIntList(JSONObject json) {
        org.json.JSONArray array = json.optJSONArray("solutions");
        if (array == null) {
            return null;
        }
        java.util.List<Integer> values = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.opt(i);
            // Entries that are not numbers are skipped, so the list may be shorter than the array,
            // or empty.
            if (value instanceof Number) {
                values.add(((Number) value).intValue());
            }
        }
        return values;
    }

    public static void log(String tag, String message) {
        Log.e(tag, message);
    }

    public static String getStringOrNull(JSONObject json, String key) throws JSONException {
        // getString gives a non-string value as text, so 5 becomes "5".
        return json.has(key) ? json.getString(key) : null;
    }
}
