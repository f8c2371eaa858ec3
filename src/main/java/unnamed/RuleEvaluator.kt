package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** A job's result as the connectivity rules see it: its type, e.g. "CORE". */
interface TypedResult {
    fun resultType(): String
}

/** A core job's result: its items, of which the primary one (else the first) stands for it. */
class CoreResult(private val type: String, val coreResultItems: List<CoreResultItem>) : TypedResult {
    override fun resultType() = type
}

/** One item of a core result: its values, and details saying whether it is the primary item. */
class CoreResultItem(val details: Details?, val values: Map<String, Any?>) {
    class Details(val isPrimary: Boolean)
}

/** The results of each task, by task id, that the connectivity assistant reads. */
class ResultsRepository {
    val resultsByTaskId: MutableMap<Long, MutableList<TypedResult>> = HashMap()
}

/** The connectivity assistant's settings in the SDK configuration. */
class AssistantConfig(val ruleSet: RuleSet)

/** The rules of the connectivity assistant. */
class RuleSet(val rules: List<ConnectivityRule>)

/** What a matching rule tells: its id and priority (-1 never reported, else lower first) and its message. */
data class AssistantResult(val id: Int, val priority: Int, val message: String)

/** One condition of a rule: the key "TYPE.parameter[.part]", an operator (==, !=, <, <=, >, >=) and a value. */
data class IndividualField(val key: String, val operator: String, val value: String)

/** Reads the named parameters of a result: its JSON fields, or a core item's values. */
class ParametersExtractor(private val serializer: JsonSerializer) {
    fun extract(result: Any): Map<String, Any?> {
        if (result is CoreResultItem) return result.values
        val json = serializer.serialize(result)
        return json.keys().asSequence().associateWith { json.opt(it) }
    }
}

/** Evaluates the conditions of the connectivity rules against the parameters of results. */
class RuleEvaluator(val parametersExtractor: ParametersExtractor) {
    val logger: Logger = object : Logger {
        override fun logError(error: Throwable, message: String) {
            android.util.Log.e("RuleEvaluator", message, error)
        }
    }

    companion object {
        /** A cells-info value is a list of cells: the key's third part names the field read from the first cell. */
        fun adjustCellsInfo(keyParts: List<String>, value: Any?, condition: IndividualField) =
            firstItemField(keyParts, value, condition)

        /** An HTTP HEAD latency value is a list of checks: the key's third part names the field read from the first. */
        fun adjustHttpHeadLatency(keyParts: List<String>, value: Any?, condition: IndividualField) =
            firstItemField(keyParts, value, condition)

        private fun firstItemField(keyParts: List<String>, value: Any?, condition: IndividualField): Pair<IndividualField, Any?> {
            if (keyParts.size < 3) return condition to value
            val first = when (value) {
                is JSONArray -> value.opt(0)
                is List<*> -> value.firstOrNull()
                else -> value
            }
            val field = when (first) {
                is JSONObject -> first.opt(keyParts[2])
                is Map<*, *> -> first[keyParts[2]]
                else -> null
            }
            return condition.copy(key = keyParts[0] + "." + keyParts[1]) to field
        }

        /** Numbers are compared as numbers, anything else as text; a missing value matches nothing. */
        fun matches(condition: IndividualField, value: Any?): Boolean {
            if (value == null || value == JSONObject.NULL) return false
            val actual = value.toString().toDoubleOrNull()
            val expected = condition.value.toDoubleOrNull()
            val order = if (actual != null && expected != null) actual.compareTo(expected) else value.toString().compareTo(condition.value)
            return when (condition.operator) {
                "==" -> order == 0
                "!=" -> order != 0
                "<" -> order < 0
                "<=" -> order <= 0
                ">" -> order > 0
                ">=" -> order >= 0
                else -> false
            }
        }
    }
}
