/*
 * Keeps the key/value tables given at construction in one SQLite database. The database creates
 * every table when it is first made, and it can query rows by equal column values, delete rows by
 * one column's values, and insert or replace rows.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Key/value tables in an SQLite database; a row with a key already there replaces it. */
public class SqliteKeyValueDatabase extends SQLiteOpenHelper implements KeyValueDatabase {
    public final KeyValueTable[] tables;

    public SqliteKeyValueDatabase(Context context, String name, KeyValueTable... tables) {
        // Fixed at version 1, and onUpgrade does nothing.
        super(context, name, null, 1);
        this.tables = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (KeyValueTable table : tables) {
            // Each table supplies its own CREATE statement.
            db.execSQL(table.createSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The rows whose columns hold the given values, one value a column. */
    public List<KeyValueRecord> query(KeyValueTable table, List<String> columns, List<String> values) {
        StringBuilder where = new StringBuilder();
        // Columns [a, b] give "a = ? AND b = ?", and values bind in the same order, so both lists
        // must be the same length. No columns gives an empty clause, which matches every row.
        for (String column : columns) {
            where.append(where.length() > 0 ? " AND " : "").append(column).append(" = ?");
        }
        List<KeyValueRecord> records = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table.name, null, where.toString(),
                values.toArray(new String[0]), null, null, null)) {
            while (cursor.moveToNext()) {
                records.add(table.fromCursor(cursor));
            }
        }
        return records;
    }

    /** Deletes the rows whose column holds one of the values. */
    public void delete(KeyValueTable table, String column, List<String> values) {
        // One DELETE per value; an empty list deletes nothing.
        for (String value : values) {
            getWritableDatabase().delete(table.name, column + " = ?", new String[]{value});
        }
    }

    public void insert(KeyValueTable table, ContentValues values) {
        // A row whose key is already there replaces the old one instead of failing.
        getWritableDatabase().insertWithOnConflict(table.name, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
