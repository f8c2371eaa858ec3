package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's side of the measurement SDK. */
public class ApiClient {
    public final Config config;
    public final SharedPreferences settings;

    public ApiClient(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is read once here: a key stored later is not seen, and a missing one leaves it
        // null.
        config = new Config(settings.getString("sdk_key", null));
    }

    /** Stores the user's data-collection consent among the SDK's settings. */
    public void setDataCollectionConsent(boolean allowed) {
        // Stored as the text "true" or "false", not as a boolean.
        ServiceLocator.get(AppSession.class).storage().putString("gdpr_consent_given", String.valueOf(allowed));
    }

    /** The SDK's settings, as the app's settings hold them. */
    public static final class Config {
        public final String key;

        public Config(String key) {
            this.key = key;
        }
    }
}
