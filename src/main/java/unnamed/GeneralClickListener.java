package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

import meteor.test.and.grade.internet.connection.speed.activities.SettingsGeneralActivity;

/** The general settings' clicks: caseIndex 0 is Up, 1 the swipe title, 2 the location button. */
public final class GeneralClickListener implements View.OnClickListener {
    public final SettingsGeneralActivity activity;
    public final int caseIndex;

    public GeneralClickListener(SettingsGeneralActivity activity, int caseIndex) {
        this.activity = activity;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(View v) {
        // Any index above 1 falls to the location case, not only 2.
        switch (caseIndex) {
            case 0:
                // Ends the screen, as Up would.
                activity.finish();
                return;
            case 1:
                activity.swipeMenuSwitch.toggle();
                return;
            default:
                // Access that is on can only be taken back in the app's system settings; access
                // that is off is asked for. Both come back with request code 100.
                if (JsArgs.checkPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0
                        || JsArgs.checkPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    // 0 is PERMISSION_GRANTED, so fine or coarse access alone is enough to open
                    // this app's details page, found by its package name.
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)), 100);
                } else {
                    // Both are asked for at once; the system may grant coarse access only.
                    ActivityCompat.requestPermissions(activity, new String[]{
                            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 100);
                }
        }
    }
}
