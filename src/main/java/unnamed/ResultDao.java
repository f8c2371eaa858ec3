/*
 * A DAO over the speed_test table. Every read goes through query, which maps each cursor row to a
 * SpeedResultData. Every column update goes through update, which binds a value and an id to a
 * shared prepared statement and runs it in a transaction. Every query and update method asserts it
 * is off the main thread, so callers must use a background thread.
 */
package unnamed;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** The speed_test DAO: the stored speed-test results, their queries and updates. */
public final class ResultDao {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    /** Sets a result's name: the name binds to 1, the id to 2. */
    public final SharedStatement updateStatement;
    public final SharedStatement resultJsonStatement;
    public final SharedStatement appsInformationStatement;

    public ResultDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertAdapter(database);
        this.updateStatement = new SharedStatement(database, "UPDATE speed_test SET name = ? WHERE id = ?");
        this.resultJsonStatement = new SharedStatement(database, "UPDATE speed_test SET resultJson = ? WHERE id = ?");
        this.appsInformationStatement = new SharedStatement(database, "UPDATE speed_test SET appsInformation = ? WHERE id = ?");
    }

    public SpeedResultData getById(long id) {
        List<SpeedResultData> results = query("SELECT * FROM speed_test WHERE id = ?", id);
        // Only the first matching row is returned, or null when no row has that id.
        return results.isEmpty() ? null : results.get(0);
    }

    public SpeedResultData getLatest() {
        // The newest row by time, or null when the table is empty.
        List<SpeedResultData> results = query("SELECT * FROM speed_test ORDER BY time DESC LIMIT 1");
        return results.isEmpty() ? null : results.get(0);
    }

    /**
     * The same row as getLatest.
     */
    public SpeedResultData getRecord() {
        return getLatest();
    }

    public List<SpeedResultData> getAll() {
        return query("SELECT * FROM speed_test");
    }

    /** The results stored at or after this time (ms). */
    public List<SpeedResultData> getResultsSince(long time) {
        // The bound is inclusive: for 1000, a row with time exactly 1000 is returned.
        return query("SELECT * FROM speed_test WHERE time >= ?", time);
    }

    public long getCount() {
        database.assertNotMainThread();
        try (Cursor cursor = database.query("SELECT COUNT(*) FROM speed_test", null)) {
            // COUNT(*) always yields one row, so the 0L fallback applies only if the cursor has no
            // row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    public void updateResultJson(String resultJson, long id) {
        update(resultJsonStatement, resultJson, id);
    }

    public void updateAppsInformation(String appsInformation, long id) {
        update(appsInformationStatement, appsInformation, id);
    }

    private void update(SharedStatement shared, String value, long id) {
        database.assertNotMainThread();
        // The statement is shared, so it is bound only after acquire, and the finally block
        // returns it even when the update throws.
        SupportSQLiteStatement statement = shared.acquire();
        statement.bindString(1, value);
        statement.bindLong(2, id);
        try {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so a failed
            // update changes nothing.
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            shared.release(statement);
        }
    }

    private List<SpeedResultData> query(String sql, Object... args) {
        database.assertNotMainThread();
        List<SpeedResultData> results = new ArrayList<>();
        // The cursor is closed by try-with-resources even if a column lookup throws.
        try (Cursor c = database.query(sql, args)) {
            while (c.moveToNext()) {
                SpeedResultData r = new SpeedResultData();
                // Column indexes are looked up on each row. getColumnIndexOrThrow throws if the
                // result set lacks a column, so every query must select all columns.
                r.id = c.getLong(c.getColumnIndexOrThrow("id"));
                r.name = c.getString(c.getColumnIndexOrThrow("name"));
                r.time = c.getLong(c.getColumnIndexOrThrow("time"));
                r.download = c.getLong(c.getColumnIndexOrThrow("download"));
                r.upload = c.getLong(c.getColumnIndexOrThrow("upload"));
                r.ping = c.getLong(c.getColumnIndexOrThrow("ping"));
                r.downloadedBytes = c.getLong(c.getColumnIndexOrThrow("downloadedBytes"));
                r.uploadedBytes = c.getLong(c.getColumnIndexOrThrow("uploadedBytes"));
                r.latitude = c.getDouble(c.getColumnIndexOrThrow("latitude"));
                r.longitude = c.getDouble(c.getColumnIndexOrThrow("longitude"));
                r.externalIp = c.getString(c.getColumnIndexOrThrow("externalIp"));
                r.internalIp = c.getString(c.getColumnIndexOrThrow("internalIp"));
                r.connectionType = c.getInt(c.getColumnIndexOrThrow("connectionType"));
                r.networkName = c.getString(c.getColumnIndexOrThrow("networkName"));
                r.ispName = c.getString(c.getColumnIndexOrThrow("ispName"));
                r.server = c.getInt(c.getColumnIndexOrThrow("server"));
                r.appsInformation = c.getString(c.getColumnIndexOrThrow("appsInformation"));
                r.resultJson = c.getString(c.getColumnIndexOrThrow("resultJson"));
                results.add(r);
            }
        }
        // Never null: no matching rows give an empty list.
        return results;
    }
}
