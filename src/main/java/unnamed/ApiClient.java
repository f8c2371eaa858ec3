package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

/** The app's side of the measurement SDK. */
public class ApiClient {
    public final Config config;

    public ApiClient(Context context) {
        config = new Config(PreferenceManager.getDefaultSharedPreferences(context).getString("sdk_key", null));
    }

    /** The SDK's settings, as the app's settings hold them. */
    public static final class Config {
        public final String key;

        public Config(String key) {
            this.key = key;
        }
    }
}
