package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** A job's result as the connectivity rules see it: its type, e.g. "CORE". */
interface TypedResult {
    fun resultType(): String
}

/** A job's result as the assistant reads it: its type (the job's name) and its items, of which the primary one (else the first) stands for it. */
class CoreResult(private val type: String, val coreResultItems: List<CoreResultItem>) : TypedResult {
    override fun resultType() = type
}

/** One item of a core result: its values, and details saying whether it is the primary item. */
class CoreResultItem(val details: Details?, val values: Map<String, Any?>) {
    class Details(val isPrimary: Boolean)
}

/** The results of each task, by task id, that the connectivity assistant reads: what the jobs of a task hand on to each other. */
typealias ResultsRepository = SharedJobDataStore

/** The connectivity assistant's settings in the SDK configuration. */
class AssistantConfig(val ruleSet: RuleSet)

/** The rules of the connectivity assistant. */
class RuleSet(val rules: List<ConnectivityRule>) {
    /** The rules as the configuration gives them. */
    var source = JSONArray()

    companion object {
        /**
         * Reads the configuration's rules, `[{"type", "recipe_name", "and_fields", "or_fields": [{"key", "operator",
         * "value"}], "assistant_result"}]`; a rule whose outcome parseErrorInfo can't read is left out.
         */
        @JvmStatic
        fun parse(json: JSONArray) = RuleSet((0 until json.length()).mapNotNull { i ->
            val rule = json.getJSONObject(i)
            // A rule whose assistant_result parseErrorInfo returns null is dropped. A missing
            // "recipe_name" or "assistant_result" throws instead, and the whole parse fails.
            AppUtils.parseErrorInfo(rule.getJSONObject("assistant_result"))?.let {
                // An absent "type" defaults to "field_based".
                ConnectivityRule(rule.optString("type", "field_based"), rule.getString("recipe_name"), fields(rule.optJSONArray("and_fields")),
                    fields(rule.optJSONArray("or_fields")), it)
            }
        }).also { it.source = json }

        // An absent array gives no fields, not an error. The !! holds, because the range is empty
        // when json is null.
        private fun fields(json: JSONArray?) = (0 until (json?.length() ?: 0)).map {
            val field = json!!.getJSONObject(it)
            // Each field needs "key", "operator" and "value"; a missing one throws.
            IndividualField(field.getString("key"), field.getString("operator"), field.getString("value"))
        }
    }
}

/** One condition of a rule: the key "TYPE.parameter[.part]", an operator (==, !=, <, <=, >, >=) and a value. */
data class IndividualField(val key: String, val operator: String, val value: String)

/** Reads the named parameters of a result: its JSON fields, or a core item's values. */
class ParametersExtractor(private val serializer: JsonSerializer) {
    fun extract(result: Any): Map<String, Any?> {
        // Core items give their values directly, without serializing.
        if (result is CoreResultItem) return result.values
        val json = serializer.serialize(result)
        // A JSON null stays JSONObject.NULL here, not a Kotlin null.
        return json.keys().asSequence().associateWith { json.opt(it) }
    }
}

/** Evaluates the conditions of the connectivity rules against the parameters of results. */
class RuleEvaluator(val parametersExtractor: ParametersExtractor) {
    /** As the SDK builds it, over its settings and crash reporter. */
    constructor(@Suppress("UNUSED_PARAMETER") store: KeyValueStore, @Suppress("UNUSED_PARAMETER") reporter: CrashReporter) :
        this(ParametersExtractor(JsonSerializer()))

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
            // With fewer than three key parts there is no field to pick, so the value is used as
            // it is.
            if (keyParts.size < 3) return condition to value
            // An empty list or array gives null. A value that is not a list is taken as the first
            // item itself.
            val first = when (value) {
                is JSONArray -> value.opt(0)
                is List<*> -> value.firstOrNull()
                else -> value
            }
            // Only objects and maps give a field. Anything else gives null, which then matches
            // nothing.
            val field = when (first) {
                is JSONObject -> first.opt(keyParts[2])
                is Map<*, *> -> first[keyParts[2]]
                else -> null
            }
            // The key loses its third part, e.g. "TYPE.parameter.part" becomes "TYPE.parameter".
            return condition.copy(key = keyParts[0] + "." + keyParts[1]) to field
        }

        /** Numbers are compared as numbers, anything else as text; a missing value matches nothing. */
        fun matches(condition: IndividualField, value: Any?): Boolean {
            // JSONObject.NULL counts as missing too.
            if (value == null || value == JSONObject.NULL) return false
            // Both sides must parse as numbers to be compared as numbers: 10 > 9 numerically,
            // while as text "10" sorts before "9".
            val actual = value.toString().toDoubleOrNull()
            val expected = condition.value.toDoubleOrNull()
            val order = if (actual != null && expected != null) actual.compareTo(expected) else value.toString().compareTo(condition.value)
            // An unknown operator never matches.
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
