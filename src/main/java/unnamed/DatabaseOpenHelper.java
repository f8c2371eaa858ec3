package unnamed;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** The open helper of a Room database (androidx.sqlite's, under the name the database files use). */
public interface DatabaseOpenHelper extends SupportSQLiteOpenHelper {
}
