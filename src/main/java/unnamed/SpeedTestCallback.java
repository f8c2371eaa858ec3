package unnamed;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

import meteor.test.and.grade.internet.connection.speed.Application;

/**
 * Room's callback of the app database: a new database starts with the apps of the performance
 * data chosen, in their order, as the app chooser never lets the choice be empty.
 */
public final class SpeedTestCallback extends androidx.room.RoomDatabase.Callback {
    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        PerformanceRepository repository = Application.getPerformanceRepository();
        // Loaded on Room's creating thread when not yet loaded.
        if (!repository.isLoaded()) {
            repository.load();
        }
        // Position is the item's index, so the first choice keeps the performance data's order; an
        // empty list inserts nothing.
        for (int i = 0; i < repository.items.size(); i++) {
            // Bound arguments, so package names need no quoting.
            db.execSQL("INSERT INTO app_choice (packageName, position) VALUES (?, ?)",
                    new Object[]{repository.items.get(i).summary.packageName, i});
        }
    }
}
