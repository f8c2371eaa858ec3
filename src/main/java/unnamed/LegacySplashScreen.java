package unnamed;

import android.app.Activity;

/** The splash before Android 12: the launch theme shows it, and install() sets the app's theme after it. */
public class LegacySplashScreen {
    public final Activity activity;

    public LegacySplashScreen(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        // Applies to the activity given at construction; install does nothing else.
        PermissionUtils.applyTheme(activity);
    }
}
