/*
 * Runs one of two database jobs off the main thread, chosen by mode. Mode 0 inserts a speed result
 * in a transaction, writes the generated id back and, on the main thread, updates the speed-test
 * screen, refreshes history and map, may post a rating prompt and shows a summary. Mode 1 writes a
 * string into an existing row found by id and does no screen work. Each database step runs under a
 * Sentry child span when a parent span is active.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.lifecycle.ViewModelKt;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

public final class SaveSpeedTestResultTask extends AsyncTask {
    /**
     * 0 for insert, 1 for update; fixed by the constructor.
     */
    public final int mode;
    public ResultDao speedTestDao;
    public SpeedResultData result;
    /**
     * In mode 0 this holds a MonsterDialogPresenter used after the insert; in mode 1 it holds the
     * string value to store.
     */
    public Object fragment;

    /**
     * In mode 1, value is bound as the first statement argument and result.id as the second.
     */
    public SaveSpeedTestResultTask(ResultDao resultDao, SpeedResultData result, String value) {
        this.mode = 1;
        this.speedTestDao = resultDao;
        this.result = result;
        this.fragment = value;
    }

    @Override // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        int mode = this.mode;
        ISpan span = null;
        Object obj = null;
        switch (mode) {
            case 0:
                SpeedResultData resultData = this.result;
                // A missing result or dao is logged and gives null, which onPostExecute treats as
                // not saved.
                if (resultData == null) {
                    ErrorLogger.log("SaveSpeedTestResultTask", "Received a NULL SpeedTestResult");
                    return obj;
                }
                ResultDao resultDao = this.speedTestDao;
                if (resultDao == null) {
                    ErrorLogger.log("SaveSpeedTestResultTask", "SpeedTestDao is null");
                    return obj;
                }
                RoomDatabase roomDb = resultDao.database;
                ISpan parentSpan = Sentry.getSpan();
                // obj stays null without an active span, and every span call below is guarded by
                // it.
                if (parentSpan != null) {
                    span = parentSpan.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao");
                    obj = span;
                }
                roomDb.assertNotMainThread();
                roomDb.beginTransaction();
                long id;
                try {
                    InsertAdapter insertAdapter = resultDao.insertAdapter;
                    SupportSQLiteStatement statement = insertAdapter.acquire();
                    try {
                        // bind and executeInsert sit in their own try so the statement is released
                        // even when either throws.
                        insertAdapter.bind(statement, resultData);
                        id = statement.executeInsert();
                    } finally {
                        insertAdapter.release(statement);
                    }
                    // setTransactionSuccessful and the OK status are reached only when the insert
                    // returned; endTransaction and span.finish run either way.
                    roomDb.setTransactionSuccessful();
                    if (obj != null) {
                        span.setStatus(SpanStatus.OK);
                    }
                } finally {
                    roomDb.endTransaction();
                    if (obj != null) {
                        span.finish();
                    }
                }
                // The generated id is written into the same object that onPostExecute receives.
                resultData.id = id;
                return resultData;
            default:
                ResultDao resultDao2 = this.speedTestDao;
                // Unlike mode 0, result is read here without a null check, so it must be set.
                long resultId = this.result.id;
                String value = (String) this.fragment;
                SharedStatement updateStatement = resultDao2.updateStatement;
                RoomDatabase roomDb2 = resultDao2.database;
                ISpan parentSpan2 = Sentry.getSpan();
                ISpan span2 = parentSpan2 != null ? parentSpan2.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao") : null;
                roomDb2.assertNotMainThread();
                // The statement is taken before the transaction and released in the outer finally,
                // after the transaction has ended.
                SupportSQLiteStatement statement2 = updateStatement.acquire();
                statement2.bindString(1, value);
                statement2.bindLong(2, resultId);
                try {
                    roomDb2.beginTransaction();
                    try {
                        statement2.executeUpdateDelete();
                        roomDb2.setTransactionSuccessful();
                        if (span2 != null) {
                            span2.setStatus(SpanStatus.OK);
                        }
                        return null;
                    } finally {
                        roomDb2.endTransaction();
                        if (span2 != null) {
                            span2.finish();
                        }
                    }
                } finally {
                    updateStatement.release(statement2);
                }
        }
    }

    @Override // android.os.AsyncTask
    public void onPostExecute(Object object) {
        switch (this.mode) {
            case 0:
                SpeedResultData speedTestResult = (SpeedResultData) object;
                MonsterDialogPresenter monsterDialogPresenter = (MonsterDialogPresenter) this.fragment;
                // A result that was not saved (null) leaves the screen as it is.
                if (monsterDialogPresenter != null && speedTestResult != null) {
                    // The fragment's current result takes the new id, and the adapter gets the
                    // saved result before refreshing.
                    SpeedTestFragment speedTestFragment = monsterDialogPresenter.fragment;
                    speedTestFragment.mSpeedResultData.id = speedTestResult.id;
                    AppListAdapter appListAdapter = speedTestFragment.mAppListAdapter;
                    appListAdapter.hasResult = true;
                    appListAdapter.result = speedTestResult;
                    appListAdapter.refresh();
                    speedTestFragment.mAppListAdapter.refresh();
                    ResultsListener resultsListener = speedTestFragment.mResultsListener;
                    if (resultsListener != null) {
                        // The rest of the screen work needs a results listener, which is cast to
                        // MainActivity.
                        MainActivity mainActivity = (MainActivity) resultsListener;
                        Handler handler = mainActivity.handler;
                        mainActivity.loadState = MainActivity.LoadState.FINISHED;
                        HistoryFragment historyFragment = mainActivity.historyFragment;
                        if (historyFragment != null) {
                            historyFragment.refresh();
                        }
                        MapFragment mapFragment = mainActivity.mapFragment;
                        ISpan span = null;
                        if (mapFragment != null) {
                            MapViewModel mapPresenter = mapFragment.getViewModel();
                            mapPresenter.getClass();
                            // Launches a ScopedTask in the map view model's scope, then reloads
                            // the map statistics.
                            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(mapPresenter), new ScopedTask(mapPresenter, null, 2));
                            mapPresenter.reloadStats();
                        }
                        if (mainActivity.speedTestFragment != null) {
                            // The tab listener is posted 4000 ms later only when the activity has
                            // a speed-test fragment.
                            handler.postDelayed(mainActivity.tabListener, 4000L);
                        }
                        // The rating prompt needs rating enabled, no earlier rating and at least 5
                        // stored results.
                        if (AppPreferences.getInstance().isRatingEnabled()) {
                            if (!AppPreferences.getInstance().getPreferences().getBoolean("pref_monster_dialog_rated", false)) {
                                ResultDao resultDao = SpeedTestDatabase.getInstance(mainActivity).resultDao();
                                if (resultDao.getCount() >= 5L) {
                                    RoomDatabase roomDb = resultDao.database;
                                    ISpan parentSpan = Sentry.getSpan();
                                    if (parentSpan != null) {
                                        span = parentSpan.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.SpeedTestDao");
                                    }
                                    RoomQuery query = RoomQuery.acquire(0, "SELECT time FROM speed_test LIMIT 1");
                                    roomDb.assertNotMainThread();
                                    Cursor cursor = roomDb.query(query);
                                    long firstTime;
                                    try {
                                        // An empty table gives 0, which fails the age check below.
                                        firstTime = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
                                    } finally {
                                        cursor.close();
                                        if (span != null) {
                                            span.finish();
                                        }
                                        query.release();
                                    }
                                    long lengthMillis = CountingPeriod.DAY.getLengthMillis();
                                    long currentTimeMillis = System.currentTimeMillis();
                                    // With one day-length L, the stored time must be at least 3L
                                    // old.
                                    if (firstTime != 0L && currentTimeMillis - firstTime >= 3L * lengthMillis) {
                                        long sinceAsked = currentTimeMillis
                                                - AppPreferences.getInstance().getPreferences().getLong("pref_monster_dialog_rate_asked_time", 0L);
                                        // An ask-time of 0 means never asked, so sinceAsked equals the
                                        // current time and passes. Otherwise it needs seven
                                        // day-lengths since the last ask.
                                        if (sinceAsked == 0L || sinceAsked >= lengthMillis * 7L) {
                                            // The prompt runnable is posted 500 ms later.
                                            handler.postDelayed(new ActivityRunnable(mainActivity, 0), 500L);
                                        }
                                    }
                                }
                            }
                        }
                        Context context = speedTestFragment.getContext();
                        // The summary is shown only while the fragment has a context.
                        if (context != null) {
                            SpeedResultData lastResult = speedTestFragment.mSpeedResultData;
                            int connectionType = lastResult.connectionType;
                            // connectionType 0 gives MOBILE, 1 gives WIFI and any other value
                            // NONE.
                            ServerType type = connectionType != 0
                                    ? (connectionType != 1 ? ServerType.NONE : ServerType.WIFI)
                                    : ServerType.MOBILE;
                            String networkName = lastResult.networkName;
                            String ispName = lastResult.ispName;
                            SpeedTestFragment.showSummary(speedTestFragment, context, true,
                                    new ServerInfo(lastResult.server, type, connectionType,
                                            networkName == null ? "" : networkName, ispName != null ? ispName : ""));
                        }
                    }
                }
                return;
            default:
                // Mode 1 has nothing to show, so only the default AsyncTask handling runs.
                super.onPostExecute(object);
                return;
        }
    }

    /**
     * Leaves dao, result and fragment null; the caller sets them before execute, or doInBackground
     * logs and returns null.
     */
    public SaveSpeedTestResultTask() {
        this.mode = 0;
    }
}
