/*
 * Room's insertion adapter for speed_test: createQuery gives the INSERT and bind fills its
 * seventeen placeholders from a SpeedResultData.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/** The speed_test DAO's insert of a result; the table gives the row its id. */
public final class InsertAdapter extends EntityInsertionAdapter<SpeedResultData> {
    public InsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    protected String createQuery() {
        // OR ABORT makes a constraint violation fail this insert with an exception rather than
        // replace the row.
        return "INSERT OR ABORT INTO speed_test (name, time, download, upload, ping, downloadedBytes, uploadedBytes,"
                + " latitude, longitude, externalIp, internalIp, connectionType, networkName, ispName, server,"
                + " appsInformation, resultJson) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, SpeedResultData r) {
        // The values must keep the column order of the query, because SimpleSQLiteQuery.bind binds
        // element i to placeholder i + 1, chooses the bind type from each value's class, and binds
        // SQL NULL for a null.
        SimpleSQLiteQuery.bind(statement, new Object[]{r.name, r.time, r.download, r.upload, r.ping,
                r.downloadedBytes, r.uploadedBytes, r.latitude, r.longitude, r.externalIp, r.internalIp,
                r.connectionType, r.networkName, r.ispName, r.server, r.appsInformation, r.resultJson});
    }
}
