/*
 * Serializes an object by reflection into a JSONObject with one key per instance field, walking
 * its class and then each superclass up to Object; toJson converts each field value and recurses
 * into serialize for nested objects.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Modifier

/** Turns the SDK's result objects into JSON, one key for each of their fields. */
class JsonSerializer() {
    /** As a library lazy makes it. */
    constructor(@Suppress("UNUSED_PARAMETER") kind: Int) : this()

    fun serialize(value: Any): JSONObject {
        val json = JSONObject()
        var type: Class<*>? = value.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                // Subclass fields are visited first, so a same-named superclass field is skipped
                // rather than overwriting the subclass value.
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic || json.has(field.name)) continue
                field.isAccessible = true
                json.put(field.name, toJson(field.get(value)))
            }
            type = type.superclass
        }
        return json
    }

    private fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is String, is Number, is Boolean, is Char -> JSONObject.wrap(value)!!
        is Enum<*> -> value.name
        is Collection<*> -> JSONArray(value.map { toJson(it) })
        is Map<*, *> -> JSONObject(value.entries.associate { it.key.toString() to toJson(it.value) })
        else -> serialize(value)
    }
}
