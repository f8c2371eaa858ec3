package unnamed

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The app's settings (a module of the dependency container). */
object SettingsModules {
    @JvmField
    val module = ComponentRegistry(module {
        // single makes one instance for the container's life.
        single { AppSettings() }
        // androidContext needs the context given when the container was started.
        single { AppPreferences(androidContext()) }
    })
}
