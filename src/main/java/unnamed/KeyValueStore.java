package unnamed;

import android.content.ContentValues;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * String key/value store over one table. Every access holds the database object's monitor, so
 * compound reads and writes are not interleaved.
 */
public final class KeyValueStore {
    public final KeyValueDatabase database;
    public final KeyValueTable table;

    public KeyValueStore(KeyValueDatabase keyValueDatabase, KeyValueTable keyValueTable) {
        this.database = keyValueDatabase;
        this.table = keyValueTable;
    }

    /**
     * Matches the key against the "id" column and returns the first row, or null when none
     * matches.
     */
    public final KeyValueRecord findRecord(String str) {
        KeyValueRecord keyValueRecord;
        synchronized (this.database) {
            keyValueRecord = (KeyValueRecord) CollectionsKt.firstOrNull(
                    ((SqliteKeyValueDatabase) this.database).query(this.table, CollectionsKt.arrayListOf("id"), CollectionsKt.arrayListOf(str)));
        }
        return keyValueRecord;
    }

    public final void delete(String str) {
        synchronized (this.database) {
            // Re-entering the same monitor is allowed in Java, so the inner block adds no extra
            // waiting.
            synchronized (this.database) {
                KeyValueDatabase keyValueDatabase = this.database;
                KeyValueTable keyValueTable = this.table;
                ((SqliteKeyValueDatabase) keyValueDatabase).delete(keyValueTable, "id", CollectionsKt.listOf(str));
            }
            Unit unit = Unit.INSTANCE;
        }
    }

    /**
     * Returns num when no version is stored. A stored value that is not a decimal int throws
     * NumberFormatException.
     */
    public final int getDatabaseVersion(int num) {
        synchronized (this.database) {
            KeyValueRecord findRecord = findRecord("database-version");
            if (findRecord != null) {
                return Integer.parseInt(findRecord.value);
            }
            return num;
        }
    }

    /**
     * Same contract as getDatabaseVersion: the default comes back when the key is absent, and a
     * non-numeric value throws.
     */
    public final Long getLong(String str, Long l) {
        synchronized (this.database) {
            KeyValueRecord findRecord = findRecord(str);
            if (findRecord != null) {
                return Long.valueOf(Long.parseLong(findRecord.value));
            }
            return l;
        }
    }

    public final String getString(String str, String str2) {
        synchronized (this.database) {
            KeyValueRecord findRecord = findRecord(str);
            if (findRecord != null) {
                return findRecord.value;
            }
            return str2;
        }
    }

    /**
     * Longs are stored as decimal text, e.g. 42 becomes "42", which getLong parses back.
     */
    public final void putLong(String str, long j) {
        synchronized (this.database) {
            putString(str, String.valueOf(j));
            Unit unit = Unit.INSTANCE;
        }
    }

    public final void putString(String str, String str2) {
        synchronized (this.database) {
            ContentValues values = this.table.toContentValues(new KeyValueRecord(str, str2));
            ((SqliteKeyValueDatabase) this.database).insert(this.table, values);
        }
    }
}
