package unnamed

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

/** The open helper of the named database file with its open callback, on Android's own SQLite. */
class OpenHelperConfig(context: Context, name: String, callback: SupportSQLiteOpenHelper.Callback) :
    SupportSQLiteOpenHelper by FrameworkSQLiteOpenHelperFactory().create(
        SupportSQLiteOpenHelper.Configuration(context, name, callback)
    )
