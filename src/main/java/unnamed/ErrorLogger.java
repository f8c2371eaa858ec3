package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's JSON readers: a key's value, or null when the key is absent. */
public final class ErrorLogger {
    private ErrorLogger() {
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
}
