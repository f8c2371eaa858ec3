package unnamed;

import androidx.room.RoomOpenHelper;

/**
 * The open callback of a Room database: Room creates, migrates and checks the file through the
 * open delegate; the schema's identity is its version.
 */
public final class OpenCallbackAdapter extends RoomOpenHelper {
    public OpenCallbackAdapter(DatabaseConfiguration config, RoomOpenHelper.Delegate delegate) {
        // The identity hash is the version as text, e.g. "5", so Room's schema check compares
        // versions.
        super(config.room, delegate, String.valueOf(delegate.version));
    }
}
