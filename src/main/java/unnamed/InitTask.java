/*
 * Loads the speed test screen's list in an AsyncTask. doInBackground reads the chosen package
 * names in position order, looks up each one's performance summary, and fetches all saved results
 * and the latest. onPostExecute then puts the three into the adapter on the main thread and
 * refreshes it. Both methods rely on the same order of the returned array.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/**
 * Fills the speed test screen's list off the main thread: the chosen apps in their order, the saved
 * results and the latest one, which grades the apps.
 */
public final class InitTask extends AsyncTask<Void, Void, Object[]> {
    public final SpeedTestFragment fragment;
    public final AppListAdapter adapter;

    public InitTask(SpeedTestFragment fragment) {
        this.fragment = fragment;
        // The adapter is taken when the task is made, so an adapter set on the fragment later is
        // not updated.
        this.adapter = fragment.mAppListAdapter;
    }

    @Override
    protected Object[] doInBackground(Void... voids) {
        SpeedTestDatabase database = SpeedTestDatabase.getInstance(adapter.context);
        List<PerformanceSummary> apps = new ArrayList<>();
        try (Cursor cursor = database.query("SELECT packageName FROM app_choice ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                // A package with no summary in the repository is skipped, so the list can be
                // shorter than app_choice.
                PerformanceSummary app = Application.getPerformanceRepository().find(cursor.getString(0));
                if (app != null) {
                    apps.add(app);
                }
            }
        }
        // The order is 0 for the apps, 1 for all results and 2 for the latest; onPostExecute casts
        // by these positions.
        return new Object[]{apps, database.resultDao().getAll(), database.resultDao().getLatest()};
    }

    @Override
    protected void onPostExecute(Object[] loaded) {
        adapter.apps = (List<PerformanceSummary>) loaded[0];
        adapter.items = (List) loaded[1];
        adapter.result = (SpeedResultData) loaded[2];
        // hasResult is false when getLatest gave null.
        adapter.hasResult = adapter.result != null;
        adapter.notifyDataSetChanged();
    }
}
