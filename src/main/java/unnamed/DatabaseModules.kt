package unnamed

import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The app's database (a module of the dependency container). */
object DatabaseModules {
    @JvmField
    val module = ComponentRegistry(module {
        // One database for the whole container, built with the application context.
        single { SpeedTestDatabase.getInstance(androidContext()) }
    })
}
