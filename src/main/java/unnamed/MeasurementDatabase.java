/*
 * Opens the measurement SQLite database, and on first creation makes the table of default event
 * parameters, with one row per app id. It also passes its runtime's log, worker-thread check and
 * initialization check on to callers.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Measurement's own database: an app's default event parameters. */
public final class MeasurementDatabase extends SQLiteOpenHelper {
    public final MeasurementRuntime runtime;
    public final ProtoSerializer serializer = new ProtoSerializer();

    public MeasurementDatabase(Context context, MeasurementRuntime runtime) {
        super(context, "google_app_measurement.db", null, 1);
        this.runtime = runtime;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // app_id is the primary key, so a second row for the same app is refused.
        db.execSQL("CREATE TABLE IF NOT EXISTS default_event_params (app_id TEXT NOT NULL PRIMARY KEY, parameters BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ProtoSerializer serializer() {
        return serializer;
    }

    public MeasurementLog log() {
        return runtime.logger;
    }

    public void checkWorkerThread() {
        runtime.scheduler.verifyThread();
    }

    /**
     * Throws IllegalStateException when no runtime was given.
     */
    public void verifyInitialized() {
        MeasurementRuntime.checkInitialized(runtime);
    }
}
