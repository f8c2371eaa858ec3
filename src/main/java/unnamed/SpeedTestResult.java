/*
 * Creates and drops the app database's two tables for Room and passes the create and open events
 * on to owner, which must be a RoomDatabase. The schema check on open always passes.
 */
package unnamed;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Serves several roles picked by kind; kind 1: the open delegate of the app database (owner), which
 * creates its tables speed_test and app_choice at version 3040000.
 */
public final class SpeedTestResult extends RoomOpenHelper.Delegate {
    public final Object owner;
    public final int kind;

    public SpeedTestResult(Object owner, int kind) {
        super(3040000);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase db) {
        // One column for each field of SpeedResultData. The id is autoincremented, so a row stored
        // with no id gets the next one.
        db.execSQL("CREATE TABLE IF NOT EXISTS speed_test (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT,"
                + " time INTEGER NOT NULL, download INTEGER NOT NULL, upload INTEGER NOT NULL, ping INTEGER NOT NULL,"
                + " downloadedBytes INTEGER NOT NULL, uploadedBytes INTEGER NOT NULL, latitude REAL NOT NULL,"
                + " longitude REAL NOT NULL, externalIp TEXT, internalIp TEXT, connectionType INTEGER NOT NULL,"
                + " networkName TEXT, ispName TEXT, server INTEGER NOT NULL, appsInformation TEXT, resultJson TEXT)");
        // position is the key, so each slot holds one package; SpeedTestCallback fills slots 0, 1,
        // 2 and so on.
        db.execSQL("CREATE TABLE IF NOT EXISTS app_choice (position INTEGER PRIMARY KEY NOT NULL, packageName TEXT NOT NULL)");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS speed_test");
        db.execSQL("DROP TABLE IF EXISTS app_choice");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        ((RoomDatabase) owner).onCreate(db);
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        ((RoomDatabase) owner).onOpen(db);
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Accepts whatever schema it finds on open, without checking it.
        return new RoomOpenHelper.ValidationResult(true, null);
    }
}
