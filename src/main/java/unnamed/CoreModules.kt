package unnamed

import org.koin.dsl.module

/** The app's core services (a module of the dependency container). */
object CoreModules {
    @JvmField
    val module = ComponentRegistry(module {
        // Each single is created once, on first request, and then shared.
        single { BackgroundRunner() }
        single { ReadyNotifier() }
        single { TrackingConsent() }
    })
}
