package unnamed

import org.koin.dsl.module

/** The screens' helpers (a module of the dependency container). */
object UiModules {
    @JvmField
    val module = ComponentRegistry(module { })
}
