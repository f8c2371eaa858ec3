package unnamed;

import android.widget.CompoundButton;

import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;

/** The settings switches: caseIndex 0 is the mascot's, 1 holiday mode's. */
public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object first;
    public final int caseIndex;

    public SettingsCheckedListener(Object first, int caseIndex) {
        this.first = first;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (caseIndex == 0) {
            SettingsActivity.setMonsterVisible((SettingsActivity) first, checked);
        } else {
            SettingsActivity.setHolidayMode((SettingsActivity) first, checked);
        }
    }
}
