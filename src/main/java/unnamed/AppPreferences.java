package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings (the "preferences" file, `pref_*` keys); one instance in the container. */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        return ServiceLocator.get(AppPreferences.class);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
