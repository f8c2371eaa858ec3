/*
 * Sends a click on the settings hub to one action picked by caseIndex, and each case returns at
 * once. Every index above 3 falls to the default, which toggles the holiday switch.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsGeneralActivity;

/**
 * The settings hub's clicks: caseIndex 0 is Up, 1 opens the general settings, 2 the data-collection
 * settings, 3 and 4 toggle the mascot and holiday switches from their titles.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int caseIndex;

    public SettingsClickListener(SettingsActivity activity, int caseIndex) {
        this.activity = activity;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(View v) {
        switch (caseIndex) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.startActivity(new Intent(activity, SettingsGeneralActivity.class));
                return;
            case 2:
                // The current data-collection choice is read from the AppPreferences singleton at
                // click time and passed as an extra, so the screen opens with the stored value.
                activity.startActivity(new Intent(activity, SettingsDataCollectionActivity.class)
                        .putExtra("EXTRAS_GDPR_STATE", AppPreferences.getInstance().isDataCollectionAllowed()));
                return;
            case 3:
                // toggle() flips the switch as a tap would, so the switch's own checked-change
                // listener, if one is set, then does the work.
                activity.monsterSwitch.toggle();
                return;
            default:
                activity.holidaySwitch.toggle();
        }
    }
}
