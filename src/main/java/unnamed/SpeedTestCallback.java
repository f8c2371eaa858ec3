package unnamed;

/** Room's callback of the app database; the app adds no work on its creation or opening. */
public final class SpeedTestCallback extends androidx.room.RoomDatabase.Callback {
}
