/*
 * Wraps Room's pooled RoomSQLiteQuery so that it can go wherever a SupportSQLiteQuery is taken,
 * handing getSql, bindTo and getArgCount on to it. Callers release it once done, so that Room's
 * pool can reuse the query.
 */
package unnamed;

import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/** A pooled Room query (Room's RoomSQLiteQuery, acquired with its argument count first). */
public final class RoomQuery implements SupportSQLiteQuery {
    public final RoomSQLiteQuery query;

    private RoomQuery(RoomSQLiteQuery query) {
        this.query = query;
    }

    public static RoomQuery acquire(int argCount, String sql) {
        // Takes the argument count before the SQL, the reverse of Room's own order.
        return new RoomQuery(RoomSQLiteQuery.acquire(sql, argCount));
    }

    @Override
    public String getSql() {
        return query.getSql();
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        query.bindTo(statement);
    }

    @Override
    public int getArgCount() {
        return query.getArgCount();
    }

    public void release() {
        query.release();
    }
}
