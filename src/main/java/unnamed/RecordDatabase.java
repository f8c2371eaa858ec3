package unnamed;

import android.content.Context;

/** The SQLite database of the location-stamped reports: key/value tables. */
public final class RecordDatabase extends SqliteKeyValueDatabase {
    public RecordDatabase(Context context, String name, KeyValueTable... tables) {
        // The tables given are passed on unchanged to SqliteKeyValueDatabase.
        super(context, name, tables);
    }
}
