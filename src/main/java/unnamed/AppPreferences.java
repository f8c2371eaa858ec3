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

    /** Whether the mascot shows; it does until it is turned off. */
    public boolean isMonsterVisible() {
        return preferences.getBoolean("pref_monster_visible", true);
    }

    public void setMonsterVisibility(boolean visible) {
        preferences.edit().putBoolean("pref_monster_visible", visible).apply();
    }
}
