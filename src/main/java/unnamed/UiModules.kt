/*
 * Declares the screens' bindings in a Koin module wrapped in ComponentRegistry; each get()
 * resolves its type from the same container when the instance is first built.
 */
package unnamed

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The screens' helpers (a module of the dependency container). */
object UiModules {
    @JvmField
    val module = ComponentRegistry(module {
        // factory builds a new checker on every request, while each single below is built once and
        // then shared.
        factory { PermissionChecker(androidContext(), ConnectionInfoProvider(0)) }
        single { RemoteConfigHolder(get()) }
        single { OperatorTileProvider(get()) }
        viewModel { CoverageMapViewModel(androidContext(), get(), get()) }
        single { PerformanceRepository(androidContext()) }
        single { PerformanceProvider(get()) }
        single { SpeedTestHelper(androidContext()) }
        single { ConfigService() }
        single { androidContext().getSystemService(android.telephony.TelephonyManager::class.java) }
    })
}
