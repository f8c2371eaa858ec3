package unnamed;

/**
 * Serves several roles; as the app_choice DAO: first is the database, second its insert of a
 * chosen app, third its delete of every choice.
 */
public final class TaskState {
    public final Object first;
    public final Object second;
    public final Object third;

    public TaskState(RoomDatabase database) {
        this.first = database;
        this.second = new InsertChoiceStatement(database);
        this.third = new DeleteChoicesStatement(database);
    }
}
