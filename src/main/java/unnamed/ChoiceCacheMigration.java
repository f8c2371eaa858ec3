/*
 * Room runs this step once, when it moves the database from 3037000 to 3038000. It always creates
 * the new table first. Only if the old cache file is on disk does it copy each row of the old
 * table across, and then it closes the old helper.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The step from 3037000 to 3038000: creates the app_choice table and imports the chosen apps of
 * the old app_choice_cache database, when that file exists.
 */
public final class ChoiceCacheMigration extends androidx.room.migration.Migration {
    public final Context context;
    public final CacheOpenHelper cache;

    public ChoiceCacheMigration(Context context, CacheOpenHelper cache) {
        super(3037000, 3038000);
        this.context = context;
        this.cache = cache;
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS app_choice (position INTEGER PRIMARY KEY NOT NULL, packageName TEXT NOT NULL)");
        // Checking the path first keeps getReadableDatabase from making an empty old file and
        // running its onCreate just to read nothing.
        if (!context.getDatabasePath(cache.getDatabaseName()).exists()) {
            return;
        }
        try (Cursor cursor = cache.getReadableDatabase().rawQuery("SELECT packageName, position FROM app_choice", null)) {
            while (cursor.moveToNext()) {
                // Position is the new table's primary key, so a repeated position keeps only the
                // row read later: rows (a, 0) then (b, 0) leave b at 0.
                db.execSQL("INSERT OR REPLACE INTO app_choice (packageName, position) VALUES (?, ?)",
                        new Object[]{cursor.getString(0), cursor.getLong(1)});
            }
        } finally {
            // The old helper is closed even when a read or an insert throws.
            cache.close();
        }
    }
}
