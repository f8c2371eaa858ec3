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
    public final SettingsActivity first;
    public final int caseIndex;

    public SettingsClickListener(SettingsActivity first, int caseIndex) {
        this.first = first;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(View v) {
        switch (caseIndex) {
            case 0:
                first.finish();
                return;
            case 1:
                first.startActivity(new Intent(first, SettingsGeneralActivity.class));
                return;
            case 2:
                first.startActivity(new Intent(first, SettingsDataCollectionActivity.class)
                        .putExtra("EXTRAS_GDPR_STATE", AppPreferences.getInstance().isDataCollectionAllowed()));
                return;
            case 3:
                first.monsterSwitch.toggle();
                return;
            default:
                first.holidaySwitch.toggle();
        }
    }
}
