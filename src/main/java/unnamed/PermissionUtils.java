package unnamed;

import android.app.Activity;

import java.util.Random;

import meteor.test.and.grade.internet.connection.speed.R;

/** The app's shared helpers. */
public final class PermissionUtils {
    public static final Random random = new Random();

    private PermissionUtils() {
    }

    /** Sets the app's theme; called before super.onCreate so that the inflated views use it. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
