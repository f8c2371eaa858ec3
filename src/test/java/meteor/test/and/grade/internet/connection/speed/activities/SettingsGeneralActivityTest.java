/*
 * Checks the general settings screen: the swipe-to-open-menu switch and its stored preference, the
 * Up button, and the location line and button, which follow the location permission. Its static
 * helpers prefs and tapUp are also used by the hub's test. Permissions are changed through the
 * shadow application and then delivered by calling onRequestPermissionsResult directly or by
 * replaying the settings screen's result, because Robolectric only records the request.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import meteor.test.and.grade.internet.connection.speed.R;
import unnamed.AppPreferences;
import unnamed.KoinHolder;

/** The general settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsGeneralActivityTest {

    @After
    public void stopContainer() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    static SharedPreferences prefs() {
        // The app's shared preferences, which the tests read to check what the screens stored.
        return AppPreferences.getInstance().getPreferences();
    }

    /** Taps the toolbar's Up button. */
    static void tapUp(Activity activity, int toolbarId) {
        // Clicks every ImageButton child of the toolbar; the navigation icon is one, and any other
        // ImageButton would be clicked too.
        Toolbar toolbar = activity.findViewById(toolbarId);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void swipeMenuTitleTogglesTheStoredSettingAndUpFinishes() {
        SettingsGeneralActivity activity = Robolectric.setupActivity(SettingsGeneralActivity.class);
        // Unset, the setting reads off.
        assertFalse(activity.swipeMenuSwitch.isChecked());
        // A tap on the title toggles the switch and stores pref_swipe_menu; a tap on the switch
        // itself toggles it back. Each getBoolean default is the opposite of the expected value,
        // so an assertion fails if the key was never written.
        activity.findViewById(R.id.tvSwipeToOpenMenuTitle).performClick();
        assertTrue(activity.swipeMenuSwitch.isChecked());
        assertTrue(prefs().getBoolean("pref_swipe_menu", false));
        activity.swipeMenuSwitch.performClick();
        assertFalse(prefs().getBoolean("pref_swipe_menu", true));

        // commit writes at once, so the next activity reads true when it starts.
        prefs().edit().putBoolean("pref_swipe_menu", true).commit();
        SettingsGeneralActivity again = Robolectric.setupActivity(SettingsGeneralActivity.class);
        assertTrue(again.swipeMenuSwitch.isChecked());
        tapUp(again, R.id.toolbarGeneralSettingsActivity);
        assertTrue(again.isFinishing());
    }

    @Test
    public void locationLineFollowsThePermissionAndTheButtonOffersTheOpposite() {
        SettingsGeneralActivity activity = Robolectric.setupActivity(SettingsGeneralActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        TextView status = activity.findViewById(R.id.tvLocationStatus);
        assertEquals(activity.getString(R.string.location_access_is_off), status.getText().toString());
        // Off and on use the two distinct text colours asserted here and below.
        assertEquals(0xFFC62828, status.getCurrentTextColor());
        assertEquals(activity.getString(R.string.settings_allow_permission), activity.locationButton.getText().toString());

        // Off: the button asks for the permission, with code 100.
        activity.locationButton.performClick();
        // The request must carry both fine and coarse location, with code 100.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        // Coarse is granted before the callback, which reports fine denied (-1) and coarse granted
        // (0); a single granted permission is enough for the on state.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{-1, 0});
        assertEquals(activity.getString(R.string.location_access_is_on), status.getText().toString());
        assertEquals(0xFF2E7D32, status.getCurrentTextColor());
        assertEquals(activity.getString(R.string.settings_deny_permission), activity.locationButton.getText().toString());

        // On: the button opens the app's settings for result 100, and the line follows on return.
        activity.locationButton.performClick();
        // With access on, the button opens the app details settings with a package: URI for result
        // 100 instead of asking again.
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), opened.intent.getDataString());
        assertEquals(100, opened.requestCode);
        // Coarse is denied before a cancelled result is replayed; the line must go back to off,
        // following the current permission even on a cancelled result.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadow.receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.location_access_is_off), status.getText().toString());
    }
}
