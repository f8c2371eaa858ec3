/*
 * Holds one process-wide database instance named "speed_frontend" and builds it lazily under a
 * lock. The build registers every migration, an open callback and main-thread query access. Legacy
 * versions go through createMigration straight to INITIAL_VERSION, followed by the cache migration
 * and the two single-step migrations above it. Concrete DAO accessors come from the generated
 * subclass.
 */
package meteor.test.and.grade.internet.connection.speed.database;

import android.content.Context;

import kotlin.text.StringsKt;

import unnamed.CacheOpenHelper;
import unnamed.ChoiceCacheMigration;
import unnamed.DatabaseBuilder;
import unnamed.Migration;
import unnamed.ResultDao;
import unnamed.RoomDatabase;
import unnamed.SpeedTestCallback;
import unnamed.TaskState;

public abstract class SpeedTestDatabase extends RoomDatabase {

    /**
     * Target of all legacy migrations; createMigration(3021000) yields a 3021000 to 3037000
     * migration.
     */
    private static final int INITIAL_VERSION = 3037000;

    public static SpeedTestDatabase instance;
    public static final Object lock = new Object();

    public static SpeedTestDatabase getInstance(final Context context) {
        // Locking makes concurrent first calls build the database only once; later calls just
        // return the stored instance.
        synchronized (lock) {
            if (instance == null) {
                // Migrates data held in the separate "app_choice_cache" store, opened through
                // CacheOpenHelper.
                final ChoiceCacheMigration cacheMigration = new ChoiceCacheMigration(
                        context,
                        new CacheOpenHelper(context, "app_choice_cache", null, 2, 0)
                );
                final Context applicationContext = context.getApplicationContext();
                if (StringsKt.isBlank("speed_frontend")) {
                    throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                }
                // The builder receives the application context, not the context passed in.
                final DatabaseBuilder builder = new DatabaseBuilder(applicationContext);
                builder.addMigration(MIGRATION_3021);
                builder.addMigration(MIGRATION_3022);
                builder.addMigration(MIGRATION_3024);
                builder.addMigration(MIGRATION_3025);
                builder.addMigration(MIGRATION_3027);
                builder.addMigration(MIGRATION_3029);
                builder.addMigration(MIGRATION_3030);
                builder.addMigration(MIGRATION_3031);
                builder.addMigration(MIGRATION_3033);
                builder.addMigration(MIGRATION_3035);
                builder.addMigration(cacheMigration);
                builder.addMigration(MIGRATION_3038_3039);
                builder.addMigration(MIGRATION_3039_3040);
                builder.callbacks.add(new SpeedTestCallback());
                // Lets DAO queries run on the UI thread without the builder rejecting them.
                builder.allowMainThreadQueries = true;
                instance = (SpeedTestDatabase) builder.build();
            }
            return instance;
        }
    }

    public abstract ResultDao resultDao();

    public abstract TaskState choiceDao();

    /**
     * These are static finals, so they exist before getInstance can pass them to the builder.
     */
    public static final Migration MIGRATION_3021 = createMigration(3021000);
    public static final Migration MIGRATION_3022 = createMigration(3022000);
    public static final Migration MIGRATION_3024 = createMigration(3024000);
    public static final Migration MIGRATION_3025 = createMigration(3025000);
    public static final Migration MIGRATION_3027 = createMigration(3027000);
    public static final Migration MIGRATION_3029 = createMigration(3029000);
    public static final Migration MIGRATION_3030 = createMigration(3030000);
    public static final Migration MIGRATION_3031 = createMigration(3031000);
    public static final Migration MIGRATION_3033 = createMigration(3033000);
    public static final Migration MIGRATION_3035 = createMigration(3035000);

    public static final Migration MIGRATION_3038_3039 = new Migration(3038000, 3039000, 0);

    public static final Migration MIGRATION_3039_3040 = new Migration(3039000, 3040000, 1);

    // Older versions all migrate straight to INITIAL_VERSION
    public static Migration createMigration(final int from) {
        return new Migration(from, INITIAL_VERSION, 2);
    }

    /** The stored row of a result that the map shows, or null once it is gone. */
    public unnamed.SpeedResultData findStoredResult(unnamed.MapResult result) {
        // Goes through resultDao(), which the subclass creates on first use.
        return resultDao().getById(result.data.id);
    }
}
