package unnamed

import org.koin.dsl.module

/** The app's database (a module of the dependency container). */
object DatabaseModules {
    @JvmField
    val module = ComponentRegistry(module { })
}
