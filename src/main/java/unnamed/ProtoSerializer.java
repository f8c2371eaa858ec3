/*
 * Converts Android Bundles to plain maps and events to EventParcels. toMap copies each key's
 * value, recursing into nested bundles only when deep is true. toEvent copies an EesEvent's
 * parameters into a new Bundle and wraps it with the event's name and timestamp.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Turns events and parameters into their stored and rule forms. */
public final class ProtoSerializer {
    public void setParamValue(ParamBuilder builder, Object value) {
        builder.value = value;
    }

    /** The bundle's values by key (nested bundles too when deep). */
    public static HashMap toMap(Bundle bundle, boolean deep) {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // With deep false, a nested bundle is stored as the Bundle object itself, not a map.
            map.put(key, deep && value instanceof Bundle ? toMap((Bundle) value, true) : value);
        }
        return map;
    }

    public static EventParcel toEvent(EesEvent event) {
        Bundle bundle = new Bundle();
        for (Object entry : event.params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            Object value = e.getValue();
            if (value instanceof Long) {
                bundle.putLong((String) e.getKey(), (Long) value);
            } else if (value instanceof Double) {
                bundle.putDouble((String) e.getKey(), (Double) value);
            } else {
                // Any other type, such as Integer 5, is stored as the string "5", and null as
                // "null".
                bundle.putString((String) e.getKey(), String.valueOf(value));
            }
        }
        return new EventParcel(event.name, new EventParams(bundle), "app", event.timestamp);
    }
}
