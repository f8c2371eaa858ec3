package unnamed

import org.json.JSONObject

/**
 * Reads the stored SDK configuration, `{"content": {"lastModifiedAt", "metaId", "config_id",
 * "config_hash", "cohort_id", "config": {"tasks": [...], "use_telephony_call_state"}}}`, into a
 * ConfigSuccess, or a ConfigError when it can't be read.
 */
class ConfigParser(private val reporter: CrashReporter) {
    fun parse(json: String): Any = try {
        val content = JSONObject(json).getJSONObject("content")
        val config = content.getJSONObject("config")
        val tasksJson = config.getJSONArray("tasks")
        val tasks = (0 until tasksJson.length()).map { parseTask(tasksJson.getJSONObject(it)) }
        ConfigSuccess(
            ConfigBundle(
                content.getString("lastModifiedAt"),
                content.getInt("metaId"),
                content.optInt("config_id", -1),
                content.optString("config_hash"),
                content.optString("cohort_id"),
                SdkConfig(),
                ConfigTasks(TaskDelays(), tasks, config.optBoolean("use_telephony_call_state", true)),
            ),
        )
    } catch (e: Exception) {
        ConfigError(e)
    }

    private fun parseTask(json: JSONObject) = TaskDef(json.getString("name"))
}
