package unnamed;

/**
 * Serves several roles; as the app_choice DAO: first is the database, second its insert of a
 * chosen app, third its delete of every choice. Role 4 holds the consent screen's preferences, API
 * client and executor, set by its caller.
 */
public final class TaskState {
    public Object first;
    public Object second;
    public Object third;

    public TaskState(RoomDatabase database) {
        this.first = database;
        this.second = new InsertChoiceStatement(database);
        this.third = new DeleteChoicesStatement(database);
    }

    public TaskState(int kind) {
    }
}
