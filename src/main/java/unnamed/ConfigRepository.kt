/*
 * Holds the current ConfigBundle, which starts as an empty placeholder and is replaced in init by
 * loadConfig. Loading parses the JSON stored under "sdk_config_json-back" with the session's
 * parser. On a parse error it reports the error, clears the stored JSON, resets the last server
 * update time to -1 and falls back to the placeholder. hasEntry and isConfigValid query whatever
 * config was loaded.
 */
package unnamed

class ConfigRepository(
    private val sdk: AppSession,
) {
    @JvmField var config: ConfigBundle = ConfigBundle(
        "",
        -1,
        -1,
        "",
        "",
        defaultStatus(),
        ConfigTasks(
            TaskDelays(),
            DefaultTasks.EMPTY,
            true,
        ),
    )

    init {
        // load the stored config, falling back to the empty one
        loadConfig()
    }

    /**
     * Linear scan by exact task name; an empty task list gives false.
     */
    fun hasEntry(taskName: String): Boolean {
        val list = config.taskConfig.tasks
        if (list.isNotEmpty()) {
            for (item in list) {
                if (item.name == taskName) {
                    return true
                }
            }
        }
        return false
    }

    fun loadConfig() {
        sdk.storage().getString(
            "sdk_config_json-back",
            null,
        )?.let { configJsonData ->
            when (val result = sdk.configParser().parse(configJsonData)) {
                is ConfigSuccess -> {
                    config = result.config
                    DebugLog.log()
                    return
                }

                is ConfigError -> {
                    sdk
                        .errorReporter()
                        .reportError(result.error, "ConfigRepositoryImpl: initialiseConfig()")
                    // With the stored JSON and the update time cleared, the next load finds
                    // nothing to parse and goes straight to the placeholder.
                    sdk.storage().putString("sdk_config_json-back", null)
                    sdk.storage()
                        .setLastServerUpdateTime(
                            "back",
                            -1,
                        )
                }
            }
        }

        // Reached when nothing is stored or parsing failed, because a successful parse returns
        // early.
        config =
            ConfigBundle(
                "",
                -1,
                -1,
                "",
                "",
                defaultStatus(),
                ConfigTasks(
                    TaskDelays(),
                    DefaultTasks.EMPTY,
                    true,
                ),
            )
        DebugLog.log()
    }

    /**
     * Valid only when the version is set, a server config version was recorded and the tasks are
     * not the EMPTY marker.
     */
    fun isConfigValid(): Boolean =
        config.version.isNotEmpty() &&
            config.lastServerConfigVersion != -1 &&
            config.taskConfig.tasks != DefaultTasks.EMPTY

    /** The SDK's services that the configuration is kept with. */
    val services get() = sdk
}
