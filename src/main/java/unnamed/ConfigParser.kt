package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the stored SDK configuration, `{"content": {"lastModifiedAt", "metaId", "config_id",
 * "config_hash", "cohort_id", "config": {"detection", "tasks": [{"name", "jobs", "schedule":
 * {"manual_execution", "initial_delay_in_ms", "repeat_period_in_ms", "repeat_count"},
 * "test_config": {"latency", "download", "upload"}}], "use_telephony_call_state"}}}`, into a
 * ConfigSuccess, or a ConfigError when it can't be read.
 */
class ConfigParser {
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
                SdkConfig(Detection(config.optJSONObject("detection")?.optBoolean("use_callback", true) ?: true)).apply {
                    general = GeneralConfig(JsonUtils.toStringList(config.optJSONObject("general")?.optJSONArray("excluded_devices") ?: JSONArray()))
                },
                ConfigTasks(TaskDelays(), tasks, config.optBoolean("use_telephony_call_state", true)),
            ).apply {
                config.optJSONObject("location")?.let {
                    location = LocationConfig(FreshnessRequest(it.optLong("max_age_ms", location.freshness.maxAgeMillis), it.optInt("ref_time_mode")))
                }
                // The connectivity assistant's rules: "assistant": {"recipes"}.
                config.optJSONObject("assistant")?.optJSONArray("recipes")?.let { assistant = AssistantConfig(RuleSet.parse(it)) }
            },
        )
    } catch (e: Exception) {
        ConfigError(e)
    }

    private fun parseTask(json: JSONObject): TaskDef {
        val jobs = json.optJSONArray("jobs")
        val tests = json.optJSONObject("test_config") ?: JSONObject()
        return TaskDef(
            json.getString("name"),
            (0 until (jobs?.length() ?: 0)).map { jobs!!.getString(it) },
            SpeedTestSettings(
                RemoteSpeedTestConfig(tests.optJSONObject("latency") ?: JSONObject()),
                RemoteSpeedTestConfig(tests.optJSONObject("download") ?: JSONObject()),
                RemoteSpeedTestConfig(tests.optJSONObject("upload") ?: JSONObject()),
            ),
        ).apply {
            this.tests = tests
            val scheduleJson = json.optJSONObject("schedule") ?: JSONObject()
            schedule = TaskStatus(
                isManual = scheduleJson.optBoolean("manual_execution"), delayMillis = scheduleJson.optLong("initial_delay_in_ms"),
                repeatPeriodMillis = scheduleJson.optLong("repeat_period_in_ms"), repeatCount = scheduleJson.optInt("repeat_count", -1),
            )
            // The summary's settings: "settings": {"core": {"include_all"}}.
            json.optJSONObject("settings")?.optJSONObject("core")?.let { settings = TaskSettings(CoreConfig(it.optBoolean("include_all"))) }
        }
    }

    @JvmField val configSerializer: Any = ConfigSerializer()

    @JvmField val support: Any = TaskSupport()
}
