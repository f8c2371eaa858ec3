package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;
import java.util.Map;

/**
 * Room's database as the app's database files name it: it hands on to androidx.room.RoomDatabase
 * and opens the file through the open helper that the generated subclass creates.
 */
public abstract class RoomDatabase extends androidx.room.RoomDatabase {

    public abstract DatabaseOpenHelper createOpenHelper(DatabaseConfiguration config);

    public abstract Map<Class<?>, List<Class<?>>> getDaoDependencies();

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        // Wraps Room's configuration in the app's type before the subclass builds the helper.
        return createOpenHelper(new DatabaseConfiguration(config));
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Room's required type converters are the subclass's map.
        return getDaoDependencies();
    }

    /** The app never clears its tables as a whole. */
    @Override
    public void clearAllTables() {
        // Every call throws, so no caller can empty all tables at once.
        throw new UnsupportedOperationException("clearAllTables");
    }

    /** The open delegate's call once the file is created: the callbacks are told. */
    public final void onCreate(SupportSQLiteDatabase db) {
        for (Callback callback : mCallbacks) {
            callback.onCreate(db);
        }
    }

    /** The open delegate's call once the file is open: the database and its tracker start on it. */
    public final void onOpen(SupportSQLiteDatabase db) {
        // The database is set before the tracker starts and before the callbacks, so the callbacks
        // see it open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        for (Callback callback : mCallbacks) {
            callback.onOpen(db);
        }
    }
}
