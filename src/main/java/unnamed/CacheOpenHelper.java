/*
 * Opens the SQLite file named at construction; the first time that file is opened,
 * SQLiteOpenHelper calls onCreate, which makes the app_choice table that ChoiceCacheMigration
 * later reads.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The old app_choice_cache database, which kept the chosen apps before app_choice (kind 0). */
public final class CacheOpenHelper extends SQLiteOpenHelper {
    public final int kind;

    public CacheOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int kind) {
        super(context, name, factory, version);
        this.kind = kind;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With no primary key here, a position may appear in more than one row.
        db.execSQL("CREATE TABLE app_choice (packageName TEXT NOT NULL, position INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
