package unnamed

import org.koin.core.definition.BeanDefinition as KoinBeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

// The container's names for Koin's own pieces (the container is a renamed Koin 3 that hands on to Koin).

/** The module that a declaration fills: ComponentRegistry. */
typealias DefinitionModule = ComponentRegistry

typealias BeanDefinition<T> = KoinBeanDefinition<T>

typealias ScopeKind = Kind

/** Koin's single-instance factory: the definition is built once and kept. */
typealias DefinitionFactory<T> = SingleInstanceFactory<T>

/**
 * "_root_" must match Koin's root scope name, or keys built with it won't find root definitions.
 */
object AnyOpenValue {
    /** Koin's root scope, where every definition of the modules lives. */
    val rootQualifier: Qualifier = StringQualifier("_root_")
}

/**
 * keyOf gives Koin's index key, the one that register uses, so it finds the factory in
 * getMappings. operatorName turns a null name from the system into an empty one.
 */
object QualifierNames {
    /** The key under which a definition of this type, qualifier and scope is found. */
    fun keyOf(type: KClass<*>, qualifier: Qualifier?, scopeQualifier: Qualifier): String =
        indexKey(type, qualifier, scopeQualifier)

    /** The name of the mobile operator that the device is registered with; empty without one. */
    @JvmStatic
    fun operatorName(telephonyManager: android.telephony.TelephonyManager): String =
        telephonyManager.networkOperatorName ?: ""
}

/** The definition that hands out the running Application (the Android Context of the container). */
class ApplicationInstanceProvider(private val application: android.app.Application) :
    (Scope, ParametersHolder) -> android.app.Application {
    /**
     * Returns the same Application every time, whatever the scope and parameters.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): android.app.Application = application
}
