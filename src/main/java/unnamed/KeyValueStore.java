/*
 * Stores string pairs, matched on the "id" column of a table, through a database that is always
 * cast to SqliteKeyValueDatabase. Each public method locks on the database object, so a read
 * followed by a parse or default cannot interleave with writes made through the same object.
 * Numbers are kept as decimal strings and parsed when read.
 */
package unnamed;

import android.content.ContentValues;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class KeyValueStore {
    public final KeyValueDatabase database;
    public final KeyValueTable table;

    public KeyValueStore(KeyValueDatabase database, KeyValueTable table) {
        this.database = database;
        this.table = table;
    }

    public final KeyValueRecord findRecord(String key) {
        KeyValueRecord record;
        synchronized (this.database) {
            // Filters on "id" equal to key and takes the first match, or null when none matches.
            record = (KeyValueRecord) CollectionsKt.firstOrNull(
                    ((SqliteKeyValueDatabase) this.database).query(this.table, CollectionsKt.arrayListOf("id"), CollectionsKt.arrayListOf(key)));
        }
        return record;
    }

    public final void delete(String key) {
        synchronized (this.database) {
            // Taking the same monitor again is allowed because Java locks are reentrant.
            synchronized (this.database) {
                ((SqliteKeyValueDatabase) this.database).delete(this.table, "id", CollectionsKt.listOf(key));
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Returns defaultVersion when no version is stored. A stored value that is not a decimal int throws
     * NumberFormatException.
     */
    public final int getDatabaseVersion(int defaultVersion) {
        synchronized (this.database) {
            KeyValueRecord record = findRecord("database-version");
            if (record != null) {
                return Integer.parseInt(record.value);
            }
            return defaultVersion;
        }
    }

    public final Long getLong(String key, Long defaultValue) {
        synchronized (this.database) {
            KeyValueRecord record = findRecord(key);
            if (record != null) {
                // A stored value that is not a decimal long throws NumberFormatException; a
                // missing key returns defaultValue as given, even null.
                return Long.valueOf(Long.parseLong(record.value));
            }
            return defaultValue;
        }
    }

    public final String getString(String key, String defaultValue) {
        synchronized (this.database) {
            KeyValueRecord record = findRecord(key);
            if (record != null) {
                return record.value;
            }
            return defaultValue;
        }
    }

    public final void putLong(String key, long value) {
        synchronized (this.database) {
            // Stored as decimal text, so 42 becomes "42" and getLong reads it back.
            putString(key, String.valueOf(value));
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void putString(String key, String value) {
        synchronized (this.database) {
            // The table turns the pair into ContentValues before the insert.
            ContentValues values = this.table.toContentValues(new KeyValueRecord(key, value));
            ((SqliteKeyValueDatabase) this.database).insert(this.table, values);
        }
    }
}
