package unnamed;

import android.content.Context;

/** Room's configuration of a database as its open helper is given it. */
public final class DatabaseConfiguration {
    public final androidx.room.DatabaseConfiguration room;
    public final Context context;

    public DatabaseConfiguration(androidx.room.DatabaseConfiguration room) {
        this.room = room;
        // The context is read from Room's configuration once, at construction.
        this.context = room.context;
    }
}
