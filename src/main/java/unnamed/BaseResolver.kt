package unnamed

import kotlin.reflect.KClass

/** The parameters handed to a definition (Koin's ParametersHolder): the values given, looked up by type. */
open class BaseResolver(val kind: Int, val values: ArrayList<Any?>) {
    /**
     * The first value that is an instance of the class wins, and nulls never match. With no match
     * this throws NoSuchElementException.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T : Any> resolve(kClass: KClass<T>): T =
        values.firstOrNull { kClass.isInstance(it) } as T? ?: throw NoSuchElementException("No value of type $kClass")
}
