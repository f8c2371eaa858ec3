package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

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

    /** The app's version name, as the manifest gives it. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ErrorLogger.log(ex, "Utils");
            return "";
        }
    }
}
