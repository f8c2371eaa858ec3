/*
 * Exercises the app database under Robolectric: each test gets the singleton through getInstance,
 * works through its result and app-choice DAOs or raw queries, and checks the stored rows. The
 * after-test hook closes the singleton and clears it and the dependency container, so the next
 * getInstance builds a fresh database instead of reusing a closed or filled one. One test first
 * writes old-format files at the database paths, so the later open must carry their rows into the
 * current schema and merge the separate choice cache into its app_choice table.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.KoinHolder;
import unnamed.ResultDao;
import unnamed.ServiceLocator;
import unnamed.SharedStatement;
import unnamed.SpeedResultData;
import unnamed.TaskState;

/** The app database speed_frontend, its DAOs and its migrations from the old files. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestDatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // Closing releases the file before the reference is dropped; a test that left the field
        // set would hand the next test this closed database.
        SpeedTestDatabase.instance.close();
        SpeedTestDatabase.instance = null;
        // The container is cleared because the first test expects ServiceLocator to return the
        // same instance getInstance built, so each test needs a container that has not seen an
        // earlier database.
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Only time, download and a fixed latitude are set; other fields keep their defaults, and the
     * fixed 52.5 lets a test check that a REAL column round-trips.
     */
    private static SpeedResultData result(long time, long download) {
        SpeedResultData result = new SpeedResultData();
        result.time = time;
        result.download = download;
        result.latitude = 52.5;
        return result;
    }

    @Test
    public void storesRenamesAndReadsResults() {
        SpeedTestDatabase db = SpeedTestDatabase.getInstance(context);
        assertSame(db, ServiceLocator.get(SpeedTestDatabase.class));
        // A new database starts with every app of the performance data chosen.
        assertEquals("video,0;music,1;games,2;calls,3;", choices(db));
        ResultDao dao = db.resultDao();
        // The returned row ids are what later calls use to address each row.
        long first = dao.insertAdapter.insertAndReturnId(result(1000L, 48000L));
        long second = dao.insertAdapter.insertAndReturnId(result(2000L, 9000L));

        // The rename of SaveSpeedTestResultTask mode 1.
        SupportSQLiteStatement rename = dao.updateStatement.acquire();
        rename.bindString(1, "Home");
        rename.bindLong(2, first);
        rename.executeUpdateDelete();
        // The statement goes back to the shared holder only after it has run, so a later acquire
        // can reuse it.
        dao.updateStatement.release(rename);
        // Arguments are the JSON text and then the row id.
        dao.updateResultJson("{\"ping\":12}", second);

        assertEquals("Home", dao.getById(first).name);
        assertEquals(48000L, dao.getById(first).download);
        assertEquals(52.5, dao.getById(first).latitude, 0);
        // Only the first row was renamed, so the second keeps a null name.
        assertNull(dao.getById(second).name);
        // The second row has both the later time (2000 versus 1000) and the higher id, so it is
        // the one getLatest must return.
        assertEquals(second, dao.getLatest().id);
        assertEquals("{\"ping\":12}", dao.getLatest().resultJson);
        assertEquals(2L, dao.getCount());
    }

    @Test
    public void oldFilesOpenWithTheirRows() {
        // The old file is created under the same name the database opens, before any getInstance,
        // so the open finds an existing file at the old version.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("speed_frontend"), null);
        old.execSQL("CREATE TABLE speed_test (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, time INTEGER NOT NULL,"
                + " download INTEGER NOT NULL, upload INTEGER NOT NULL, ping INTEGER NOT NULL, downloadedBytes INTEGER NOT NULL,"
                + " uploadedBytes INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, externalIp TEXT,"
                + " internalIp TEXT, connectionType INTEGER NOT NULL, networkName TEXT, ispName TEXT, server INTEGER NOT NULL)");
        // Sixteen values fill the sixteen columns in order, with id 7 given explicitly so the row
        // can be looked up after the open.
        old.execSQL("INSERT INTO speed_test VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{7, "Office", 5000, 31000, 8000, 21, 1, 2, 48.1, 11.5, null, null, 1, "wlan", "isp", 3});
        // This version marks the file as the old schema; after the open the test expects 3040000.
        old.setVersion(3021000);
        old.close();
        // A second, separate file holds the app choices; its two rows must show up in the main
        // database's app_choice table.
        SQLiteDatabase cache = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("app_choice_cache"), null);
        cache.execSQL("CREATE TABLE app_choice (packageName TEXT NOT NULL, position INTEGER NOT NULL)");
        cache.execSQL("INSERT INTO app_choice VALUES (?, ?), (?, ?)", new Object[]{"com.example.video", 0, "com.example.maps", 4});
        cache.setVersion(2);
        cache.close();

        SpeedTestDatabase db = SpeedTestDatabase.getInstance(context);
        SpeedResultData kept = db.resultDao().getById(7);
        assertEquals("Office", kept.name);
        assertEquals(31000L, kept.download);
        assertEquals("wlan", kept.networkName);
        // The old table has no resultJson column, so the carried-over row has null there.
        assertNull(kept.resultJson);
        assertEquals(3040000, db.getOpenHelper().getReadableDatabase().getVersion());
        // Rows come back ordered by position, 0 and then 4.
        assertEquals("com.example.video,0;com.example.maps,4;", choices(db));

        // AppChooserActivity's save: every choice deleted, then the chosen apps inserted.
        TaskState choiceDao = db.choiceDao();
        SupportSQLiteStatement delete = ((SharedStatement) choiceDao.third).acquire();
        delete.executeUpdateDelete();
        SupportSQLiteStatement insert = ((SharedStatement) choiceDao.second).acquire();
        insert.bindString(1, "com.example.game");
        insert.bindLong(2, 2);
        // After the unbound delete emptied the table, only the inserted row remains.
        insert.executeInsert();
        assertEquals("com.example.game,2;", choices(db));
    }

    /**
     * Serializes app_choice as "package,position;" entries in position order, so an empty table
     * gives an empty string; try-with-resources closes the cursor.
     */
    private static String choices(SpeedTestDatabase db) {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = db.query("SELECT packageName, position FROM app_choice ORDER BY position", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append(',').append(cursor.getInt(1)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    public void resultsSinceCountsOnlyTheWindow() {
        ResultDao dao = SpeedTestDatabase.getInstance(context).resultDao();
        long now = System.currentTimeMillis();
        // Ages are 2 hours, 1 hour plus 1 ms, 30 minutes and 0.
        for (long age : new long[]{7_200_000L, 3_600_001L, 1_800_000L, 0L}) {
            dao.insertAdapter.insertAndReturnId(result(now - age, 1000L));
        }
        // The cutoff is exactly one hour back, so the row 3_600_001 ms old falls 1 ms before it
        // and, with the 2-hour row, is left out, leaving 2 of the 4.
        List<SpeedResultData> lastHour = dao.getResultsSince(now - 3_600_000L);
        assertEquals(2, lastHour.size());
        assertEquals(4, dao.getAll().size());
    }
}
