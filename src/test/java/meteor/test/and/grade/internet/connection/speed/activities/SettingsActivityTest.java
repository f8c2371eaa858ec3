/*
 * Checks the settings hub: the version line and the device id a tap reveals, the mascot switch
 * with its stored preference and analytics event, the hidden holiday controls, and the links to
 * the other settings screens. The device id test stores a config JSON through AppSession storage
 * and loads it with ConfigRepository before it builds the activity. The after hook clears
 * KoinHolder and stops Koin, so each test starts with a new container.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import meteor.test.and.grade.internet.connection.speed.R;
import unnamed.AnalyticsTracker;
import unnamed.AppSession;
import unnamed.ConfigRepository;
import unnamed.KoinHolder;
import unnamed.ServiceLocator;

/** The settings hub. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void stopContainer() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void versionTapRevealsAndHidesTheDeviceId() {
        // Stores a config whose cohort_id must show as the device id; loadConfig runs before
        // setupActivity, so the screen sees this config when it is created.
        ServiceLocator.get(AppSession.class).storage().putString("sdk_config_json-back",
                "{\"content\":{\"lastModifiedAt\":\"1\",\"metaId\":1,\"cohort_id\":\"cohort-7\",\"config\":{\"tasks\":[]}}}");
        ServiceLocator.get(ConfigRepository.class).loadConfig();
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // With this config the version line ends in (48); with no config the next test expects
        // (100).
        assertEquals("3.4.0 (3040000) (48)", text(activity, R.id.tvMeteorVersion));
        View id = activity.findViewById(R.id.tvDeviceIdTime);
        View label = activity.findViewById(R.id.tvDeviceIdLabel);
        assertEquals(View.GONE, id.getVisibility());

        activity.findViewById(R.id.tvMeteorVersion).performClick();
        assertEquals(View.VISIBLE, id.getVisibility());
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("cohort-7", text(activity, R.id.tvDeviceIdTime));
        // A second tap must hide both views again once one second of looper time has run.
        activity.findViewById(R.id.tvMeteorVersion).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, id.getVisibility());
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void noDeviceIdGivesBucket100() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("3.4.0 (3040000) (100)", text(activity, R.id.tvMeteorVersion));
    }

    @Test
    public void mascotSwitchStoresItsSettingAndTheHubOpensTheOtherScreens() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // Unset, the mascot shows.
        assertTrue(activity.monsterSwitch.isChecked());
        // A tap on the label toggles the switch like the switch itself, stores false for
        // pref_monster_visible and logs a three-part event. A new activity must read the stored
        // value back as off.
        activity.findViewById(R.id.tvMonsterVisibility).performClick();
        assertFalse(activity.monsterSwitch.isChecked());
        assertFalse(SettingsGeneralActivityTest.prefs().getBoolean("pref_monster_visible", true));
        assertEquals(Arrays.asList("monster_visibility", "turned_monster_off", "using_the_switch"),
                AnalyticsTracker.events.get(AnalyticsTracker.events.size() - 1));
        assertFalse(Robolectric.setupActivity(SettingsActivity.class).monsterSwitch.isChecked());
        // Holiday mode stays hidden.
        assertEquals(View.GONE, activity.holidaySwitch.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvHolidayMode).getVisibility());

        // The general and data-collection rows each start their own screen; the data-collection
        // class is checked by its name built from the package, not by a class reference.
        activity.findViewById(R.id.tvGeneralSettings).performClick();
        Intent general = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsGeneralActivity.class.getName(), general.getComponent().getClassName());
        activity.findViewById(R.id.tvDataCollectionSettings).performClick();
        assertEquals(SettingsGeneralActivity.class.getPackage().getName() + ".SettingsDataCollectionActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // tapUp clicks the toolbar's navigation button, which must finish the hub.
        SettingsGeneralActivityTest.tapUp(activity, R.id.toolbarSettingsActivity);
        assertTrue(activity.isFinishing());
    }
}
