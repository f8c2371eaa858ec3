/*
 * Resolves ProvidedService by creating it with Checks.createService and the provider; any other
 * requested class goes to the base resolver.
 */
package unnamed

import java.util.ArrayList
import kotlin.reflect.KClass

class ServiceResolver(
    val provider: DependencyProvider,
) : BaseResolver(2, ArrayList()) {
    override fun <T : Any> resolve(kClass: KClass<T>): T {
        return when (kClass) {
            ProvidedService::class -> Checks.createService(provider) as T
            else -> super.resolve(kClass)
        }
    }
}
