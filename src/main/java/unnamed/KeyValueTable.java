/*
 * Describes a SQLite key/value table: the CREATE statement for its name, and the mapping of a
 * KeyValueRecord to ContentValues and back from a Cursor row through the "id" and "value" columns.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

/** A key/value table: its name, and its rows to and from columns "id" and "value". */
public final class KeyValueTable {
    public final String name;

    public KeyValueTable(String name) {
        this.name = name;
    }

    public String createSql() {
        return "CREATE TABLE IF NOT EXISTS " + name + " (id TEXT PRIMARY KEY NOT NULL, value TEXT)";
    }

    /**
     * The row must be a KeyValueRecord; any other type fails the cast with ClassCastException.
     */
    public ContentValues toContentValues(Object row) {
        KeyValueRecord record = (KeyValueRecord) row;
        ContentValues values = new ContentValues();
        values.put("id", record.id);
        values.put("value", record.value);
        return values;
    }

    public KeyValueRecord fromCursor(Cursor cursor) {
        return new KeyValueRecord(cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("value")));
    }
}
