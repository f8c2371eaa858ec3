package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings (the "preferences" file, `pref_*` keys); one instance in the container. */
public class AppPreferences {
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app. Renaming "preferences" would leave every saved
        // value behind.
        preferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        // The container must have been started first, since ServiceLocator resolves from it.
        return ServiceLocator.get(AppPreferences.class);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /** Whether the mascot shows; it does until it is turned off. */
    public boolean isMonsterVisible() {
        // Reads true when the key was never written.
        return preferences.getBoolean("pref_monster_visible", true);
    }

    public void setMonsterVisibility(boolean visible) {
        // apply writes to disk in the background. Reads in this process see the new value at once.
        preferences.edit().putBoolean("pref_monster_visible", visible).apply();
    }

    /** Whether this flag (a `pref_*` key, such as a mascot dialog's "dismissed") is set. */
    public boolean getBoolean(String key) {
        // A key that was never set reads false.
        return preferences.getBoolean(key, false);
    }

    /** Marks a mascot dialog as dismissed, so it is not offered again. */
    public void markDismissed(String key) {
        preferences.edit().putBoolean(key, true).apply();
    }

    public static boolean isFlagSet(String key) {
        return getInstance().getBoolean(key);
    }

    /** The mascot shows while it is visible. */
    public static boolean isMonsterEnabled() {
        return getInstance().isMonsterVisible();
    }

    /** The mascot's dialogs show only while the mascot is visible. */
    public static boolean isDialogAllowed() {
        // Turning the mascot off also turns off its dialogs and its rating request.
        return getInstance().isMonsterVisible();
    }

    public static boolean isDialogEnabled() {
        return isDialogAllowed();
    }

    /** The data-collection consent (the SDK's "gdpr_consent_given"); off until given. */
    public boolean isDataCollectionAllowed() {
        // This key has no pref_ prefix. Renaming it would drop a consent already given.
        return preferences.getBoolean("gdpr_consent_given", false);
    }

    public void setDataCollectionAllowed(boolean allowed) {
        preferences.edit().putBoolean("gdpr_consent_given", allowed).apply();
    }

    /** Whether the mascot offers its tips by itself; on until turned off. */
    public boolean isAutoTipsEnabled() {
        return preferences.getBoolean("pref_monster_auto_tips", true);
    }

    public void disableAutoTips() {
        preferences.edit().putBoolean("pref_monster_auto_tips", false).apply();
    }

    /** Set while a prompt of the speed test screen holds the mascot, which then stays hidden after the test. */
    public void setMonsterActive(boolean active) {
        preferences.edit().putBoolean("pref_monster_active", active).apply();
    }

    public boolean isMonsterActive() {
        return preferences.getBoolean("pref_monster_active", false);
    }

    /** The mascot asks for a rating only while its dialogs may show. */
    public boolean isRatingEnabled() {
        return isDialogAllowed();
    }
}
