package unnamed;

import android.app.Activity;

/** What the welcome screen's presenter works with. */
public final class WelcomeDependencies {
    /**
     * The constructor stores each dependency as given, with no null check.
     */
    public final Activity activity;
    public final AppPreferences preferences;
    public final ReadyNotifier readyNotifier;

    public WelcomeDependencies(Activity activity, AppPreferences preferences, ReadyNotifier readyNotifier) {
        this.activity = activity;
        this.preferences = preferences;
        this.readyNotifier = readyNotifier;
    }
}
