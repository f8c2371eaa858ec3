package unnamed

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The app's side of the measurement SDK and its network (a module of the dependency container). */
object NetworkModules {
    @JvmField
    val module = ComponentRegistry(module {
        // single means one instance for the whole container, made on first use.
        single { ApiClient(androidContext()) }
        single { AppSession(androidContext()) }
        single { ConfigRepository(get()) }
    })
}
