package unnamed;

import java.util.Map;
import java.util.Set;

/** Room's tracker of the tables that a database changes. */
public final class InvalidationTracker extends androidx.room.InvalidationTracker {
    public InvalidationTracker(RoomDatabase database, Map<String, String> shadowTables,
                               Map<String, Set<String>> viewTables, String... tableNames) {
        // tableNames are the tables watched. shadowTables maps a table to its shadow table, and
        // viewTables maps a view to the tables it reads.
        super(database, shadowTables, viewTables, tableNames);
    }
}
