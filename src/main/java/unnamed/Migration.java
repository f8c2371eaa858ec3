package unnamed;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * One step of the app database's schema, picked by kind: 0 adds the apps information of a result
 * (3039000), 1 adds its shared JSON (3040000), 2 takes a legacy version to 3037000.
 */
public final class Migration extends androidx.room.migration.Migration {
    public final int kind;

    /**
     * startVersion and endVersion tell Room which upgrade this step covers, and kind picks its
     * statement.
     */
    public Migration(int startVersion, int endVersion, int kind) {
        super(startVersion, endVersion);
        this.kind = kind;
    }

    @Override
    public void migrate(SupportSQLiteDatabase db) {
        switch (kind) {
            case 0:
                // Existing rows get NULL in the new column, so readers must accept a missing
                // value.
                db.execSQL("ALTER TABLE speed_test ADD COLUMN appsInformation TEXT");
                return;
            case 1:
                db.execSQL("ALTER TABLE speed_test ADD COLUMN resultJson TEXT");
                return;
            // Every kind other than 0 and 1 lands here and changes nothing.
            default:
                // The legacy versions already hold the speed_test table of 3037000: the rows stay
                // as they are.
        }
    }
}
