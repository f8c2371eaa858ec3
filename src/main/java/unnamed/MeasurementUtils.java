package unnamed;

import android.os.Bundle;

/** Normalizes event parameters for storage. */
public final class MeasurementUtils {
    /** Strings, longs and doubles are kept (other numbers widen, booleans become 1 or 0); anything else is null. */
    public Object normalizeParamValue(Object value, String name) {
        if (value instanceof String || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Boolean) {
            // True is stored as 1 and false as 0, so booleans read back as longs.
            return (Boolean) value ? 1L : 0L;
        }
        // Any other type, and null itself, gives null.
        return null;
    }

    public void putParam(Bundle bundle, String key, Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else {
            // Anything that is not a long or a double is stored as text. An Integer 5 becomes "5",
            // and null becomes "null".
            bundle.putString(key, String.valueOf(value));
        }
    }
}
