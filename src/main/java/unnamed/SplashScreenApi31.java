package unnamed;

import android.app.Activity;

/** The Android 12 splash: the system shows it, and install() sets the app's theme after it. */
public class SplashScreenApi31 extends LegacySplashScreen {
    public SplashScreenApi31(Activity activity) {
        // Adds nothing of its own: all behaviour comes from LegacySplashScreen.
        super(activity);
    }
}
