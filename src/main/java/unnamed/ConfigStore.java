package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Configuration kept per app key: its event-editing rules and their loaded interpreters. */
public class ConfigStore {
    /** Loaded values by key. */
    public static final class Registry {
        public final Map<String, Object> values = new HashMap<>();

        public Object lookup(String key) {
            // Null when nothing is loaded under the key. The HashMap is not synchronized.
            return values.get(key);
        }
    }

    public final Map<String, EesConfig> eesConfigs = new HashMap<>();
    public final Registry eesInterpreters = new Registry();
}
