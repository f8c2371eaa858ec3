package unnamed;

import androidx.room.SharedSQLiteStatement;

/** Room's shared statement: one SQL statement of a DAO, compiled once and reused. */
public class SharedStatement extends SharedSQLiteStatement {
    public final String sql;

    /**
     * The same sql is handed back each time the statement is compiled.
     */
    public SharedStatement(RoomDatabase database, String sql) {
        super(database);
        this.sql = sql;
    }

    @Override
    protected String createQuery() {
        return sql;
    }
}
