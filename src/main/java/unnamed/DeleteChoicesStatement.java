package unnamed;

/** The app_choice DAO's delete of every saved app choice. */
public final class DeleteChoicesStatement extends SharedStatement {
    public DeleteChoicesStatement(RoomDatabase database) {
        // Removes every row of app_choice. The statement takes no arguments.
        super(database, "DELETE FROM app_choice");
    }
}
