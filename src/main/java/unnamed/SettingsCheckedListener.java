/*
 * Sends one switch's checked change to the activity it was made for, chosen by caseIndex. The
 * activity is held untyped and cast in each branch, so a caseIndex that doesn't match the
 * activity's class throws ClassCastException.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.CompoundButton;

import meteor.test.and.grade.internet.connection.speed.activities.SettingsActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;

/**
 * The settings switches: caseIndex 0 is the mascot's, 1 holiday mode's, 2 data collection's (stored
 * for the app and handed to the SDK, as the consent screen does).
 */
public final class SettingsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Object activity;
    public final int caseIndex;

    public SettingsCheckedListener(Object activity, int caseIndex) {
        this.activity = activity;
        this.caseIndex = caseIndex;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (caseIndex == 0) {
            SettingsActivity.setMonsterVisible((SettingsActivity) activity, checked);
        } else if (caseIndex == 2) {
            ((SettingsDataCollectionActivity) activity).preferences.setDataCollectionAllowed(checked);
            // The preference is written first, on the calling thread. The consent call then runs
            // on AsyncTask's shared pool, with the looked-up client and the checked value
            // captured.
            ApiClient api = (ApiClient) ServiceLocator.get(ApiClient.class);
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> api.setDataCollectionConsent(checked));
        } else {
            // Every index other than 0 and 2 lands here, not only 1.
            SettingsActivity.setHolidayMode((SettingsActivity) activity, checked);
        }
    }
}
