package unnamed;

/** The app_choice DAO's insert of one chosen app (its package name, then its slot). */
public final class InsertChoiceStatement extends SharedStatement {
    public InsertChoiceStatement(RoomDatabase database) {
        // A row that conflicts is replaced instead of failing the insert.
        super(database, "INSERT OR REPLACE INTO app_choice (packageName, position) VALUES (?, ?)");
    }
}
