package unnamed

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads the stored SDK configuration, `{"content": {"lastModifiedAt", "metaId", "config_id",
 * "config_hash", "cohort_id", "config": {"detection", "general", "location", "assistant", "task_config":
 * {"cross_task_delays"}, "tasks": [{the task as JobFactory.parseJob reads it, "test_config", "settings"}],
 * "use_telephony_call_state"}}}`, into a ConfigSuccess, or a ConfigError when it can't be read.
 */
class ConfigParser {
    /**
     * Any exception while reading returns a ConfigError and no partial configuration. That
     * includes a missing required key: content, config, tasks, lastModifiedAt, metaId, or a
     * delay's task_name or delay_ms.
     */
    fun parse(json: String): Any = try {
        val content = JSONObject(json).getJSONObject("content")
        val config = content.getJSONObject("config")
        val tasksJson = config.getJSONArray("tasks")
        // A task that parseTask can't make is dropped rather than failing the whole configuration,
        // and the rest keep their order.
        val tasks = (0 until tasksJson.length()).mapNotNull { parseTask(tasksJson.getJSONObject(it)) }
        // Without task_config or its delays, the delay list is empty.
        val delays = config.optJSONObject("task_config")?.optJSONArray("cross_task_delays") ?: JSONArray()
        ConfigSuccess(
            ConfigBundle(
                content.getString("lastModifiedAt"),
                content.getInt("metaId"),
                content.optInt("config_id", -1),
                content.optString("config_hash"),
                content.optString("cohort_id"),
                SdkConfig(Detection(config.optJSONObject("detection")?.optBoolean("use_callback", true) ?: true)).apply {
                    // A missing general block or device list gives an empty exclusion list.
                    general = GeneralConfig(JsonUtils.toStringList(config.optJSONObject("general")?.optJSONArray("excluded_devices") ?: JSONArray()))
                    config.optJSONObject("location")?.let {
                        // A missing max_age_ms keeps the value already set (600000 by default),
                        // and a missing ref_time_mode gives 0.
                        location = LocationConfig(FreshnessRequest(it.optLong("max_age_ms", location.freshness.maxAgeMillis), it.optInt("ref_time_mode")))
                    }
                    // The connectivity assistant's rules: "assistant": {"recipes"}.
                    config.optJSONObject("assistant")?.optJSONArray("recipes")?.let { assistant = AssistantConfig(RuleSet.parse(it)) }
                },
                ConfigTasks(TaskDelays().apply {
                    entries = (0 until delays.length()).map { i ->
                        delays.getJSONObject(i).run { TaskDelay(getString("task_name"), optString("category"), getLong("delay_ms")) }
                    }
                }, tasks, config.optBoolean("use_telephony_call_state", true)),
            ),
        )
    } catch (e: Exception) {
        // Only Exception is caught, so Errors such as OutOfMemoryError still propagate.
        ConfigError(e)
    }

    /** A task of jobs (one of none is left out), with no data usage limits of its own unless it gives them. */
    private fun parseTask(json: JSONObject): TaskDef? {
        // Without test_config, each test gets an empty settings object instead of failing.
        val tests = json.optJSONObject("test_config") ?: JSONObject()
        // These limits (0, 0, ANY) are the defaults handed to parseJob, and a null result drops
        // the task.
        val task = JobFactory(AppComponent.instance, 0).parseJob(json, LegacyImpl.INSTANCE, DataUsageLimits(0, 0, AppStatusMode.ANY)) ?: return null
        return TaskDef(
            task,
            SpeedTestSettings(
                RemoteSpeedTestConfig(tests.optJSONObject("latency") ?: JSONObject()),
                RemoteSpeedTestConfig(tests.optJSONObject("download") ?: JSONObject()),
                RemoteSpeedTestConfig(tests.optJSONObject("upload") ?: JSONObject()),
            ),
        ).apply {
            // The raw test_config is kept too, so tests other than latency, download and upload
            // survive a write back.
            this.tests = tests
            // The summary's settings: "settings": {"core": {"include_all"}}.
            json.optJSONObject("settings")?.optJSONObject("core")?.let { settings = TaskSettings(CoreConfig(it.optBoolean("include_all"))) }
        }
    }

    @JvmField val configSerializer: Any = ConfigSerializer()

    @JvmField val support: Any = TaskSupport()
}
