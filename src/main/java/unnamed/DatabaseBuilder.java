/*
 * Collects migrations, callbacks and a main-thread flag, and build turns them into one Room
 * builder for SpeedTestDatabase under the file name "speed_frontend". The lists and the flag are
 * read when build is called, so everything must be added before that.
 */
package unnamed;

import android.content.Context;

import androidx.room.Room;

import java.util.ArrayList;
import java.util.List;

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

/** Room's builder of the app database speed_frontend: it hands on to Room's own builder. */
public final class DatabaseBuilder {
    public final Context context;
    public final List<androidx.room.migration.Migration> migrations = new ArrayList<>();
    public final List<androidx.room.RoomDatabase.Callback> callbacks = new ArrayList<>();
    public boolean allowMainThreadQueries;

    public DatabaseBuilder(Context context) {
        this.context = context;
    }

    public void addMigration(androidx.room.migration.Migration migration) {
        migrations.add(migration);
    }

    public RoomDatabase build() {
        androidx.room.RoomDatabase.Builder<SpeedTestDatabase> builder =
                Room.databaseBuilder(context, SpeedTestDatabase.class, "speed_frontend")
                        .addMigrations(migrations.toArray(new androidx.room.migration.Migration[0]));
        // Callbacks are registered in the order they were added to the list.
        for (androidx.room.RoomDatabase.Callback callback : callbacks) {
            builder.addCallback(callback);
        }
        // The flag is false by default, which leaves Room to reject queries on the main thread.
        if (allowMainThreadQueries) {
            builder.allowMainThreadQueries();
        }
        return builder.build();
    }
}
