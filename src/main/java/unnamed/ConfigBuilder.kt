/*
 * Turns a raw remote configuration string into a stored, merged configuration and brings scheduled
 * tasks in line with it; it also assembles an AppSessionInfo from the same untyped fields.
 * applyConfig parses the string, appends default tasks, and stores and persists the result as
 * JSON. When the received hash is empty or differs from the previous one, it then notifies the
 * listener, calls syncTasks and updates the excluded devices. syncTasks reads the task list back
 * from the ConfigRepository, so it has to run after the new config is stored. Every field is cast
 * where it is used, so an object of the wrong type fails there with ClassCastException.
 */
package unnamed

import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One object in two roles. build() reads the fields as their names say, as the parts of an
 * AppSessionInfo. applyConfig and syncTasks read the same fields as the parts that apply a new
 * configuration: manufacturer holds the ConfigRepository, installationUuid the ConfigParser, model
 * and userInfo the TaskRepository, buildVersion the TaskCleaner, deviceInfo the ConfigListener,
 * applicationInfo the ExcludedDevicesStore and platform the error reporter.
 */
class ConfigBuilder {
    /**
     * Typed Any? so one instance can hold either session values or collaborators; nothing checks
     * which role is filled until a cast runs.
     */
    var sdkVersion : Any? = null
    var gmpAppId : Any? = null
    var installationUuid : Any? = null
    var manufacturer : Any? = null
    var model : Any? = null
    var buildVersion : Any? = null
    var displayVersion : Any? = null
    var platform : Any? = null
    var userInfo : Any? = null
    var deviceInfo : Any? = null
    var applicationInfo : Any? = null

    /**
     * Requires sdkVersion, gmpAppId, platform, installationUuid, buildVersion and displayVersion;
     * the other five may stay null. Each missing name is appended with a leading space, so with
     * sdkVersion and platform null the message reads "Missing required properties: sdkVersion
     * platform".
     */
    fun build(): AppSessionInfo? {
        var missingFields = ""
        if (sdkVersion == null) {
            missingFields += " sdkVersion"
        }
        if (gmpAppId == null) {
            missingFields += " gmpAppId"
        }
        if (platform == null) {
            missingFields += " platform"
        }
        if (installationUuid == null) {
            missingFields += " installationUuid"
        }
        if (buildVersion == null) {
            missingFields += " buildVersion"
        }
        if (displayVersion == null) {
            missingFields += " displayVersion"
        }
        return if (missingFields.isEmpty()) {
            AppSessionInfo(
                sdkVersion as String?,
                gmpAppId as String?,
                platform as Int?,
                installationUuid as String?,
                manufacturer as String?,
                model as String?,
                buildVersion as String?,
                displayVersion as String?,
                userInfo as UserInfo?,
                deviceInfo as DeviceInfo?,
                applicationInfo as ApplicationInfo?
            )
        } else {
            throw IllegalStateException("Missing required properties:$missingFields")
        }
    }

    fun syncTasks() {
        // Converts the stored config's task definitions into task records; after applyConfig these
        // include the merged defaults.
        val tasks = (manufacturer as ConfigRepository).config.taskConfig.tasks.map { (userInfo as TaskRepository).toTaskRecord(it) }
        val backTaskQueue = model as TaskRepository

        // Under the repository lock, stored records are loaded and reconciled against the new list
        // first. Each new task is then either merged with a stored task of the same name or
        // scheduled fresh.
        synchronized(backTaskQueue.lock) {
            val oldTasks = (backTaskQueue.store as TaskStoreImpl).loadAll()
            backTaskQueue.reconcile(tasks, oldTasks)
            tasks.forEach { task ->
                task.describe()
                val oldTask = oldTasks.find { old -> old.name == task.name }
                // task already exists
                if (oldTask != null) {
                    task.describe()
                    val mergedTask = backTaskQueue.merge(task, oldTask)
                    // Manual tasks are merged but not rescheduled here; other merged tasks are
                    // rescheduled with the flag true, while fresh tasks below use false.
                    if (!task.schedule.isManual) {
                        backTaskQueue.schedule(mergedTask, true, ScheduleTrigger.SCHEDULE_PRECONFIGURED_TASK_TRIGGER)
                    }
                } else {
                    val constraints = task.schedule
                    if (constraints.isManual) {
                        task.describe()
                    } else {
                        (backTaskQueue.support as TaskSupport).backoffState(constraints)
                        // One timestamp feeds both the status time and the next run time, so with
                        // delayMillis 60000 the task is due exactly 60000 ms after now.
                        val now = System.currentTimeMillis()
                        // Fresh copy of the record with its status timestamps reset to now
                        val freshTask = TaskRecord.copyWith(
                            task, 0L, null, null, null,
                            TaskStatus.copyWith(
                                constraints,
                                now,
                                0L,
                                0L,
                                now + constraints.delayMillis,
                                0,
                                false,
                                7549
                            ),
                            null, null, false, null, -33
                        )
                        freshTask.describe()
                        backTaskQueue.schedule(freshTask, false, ScheduleTrigger.SCHEDULE_PRECONFIGURED_TASK_TRIGGER)
                    }
                }
            }
        }

        val backTaskCrashQueue = buildVersion as TaskCleaner
        // Clears every stored record under the storage lock; the three blocks here exclude each
        // other only if storage() returns the same object each time.
        synchronized(backTaskCrashQueue.storage()) { backTaskCrashQueue.removeRecords(backTaskCrashQueue.storage().allRecords(), true) }

        // Reads task definitions through the cleaner's own services rather than through the
        // ConfigRepository field, then deletes each task's before and after task records.
        val defaultTasksList = backTaskCrashQueue.services.configStore().config.taskConfig.tasks.map { backTaskCrashQueue.services.taskRepository().toTaskRecord(it) }
        synchronized(backTaskCrashQueue.storage()) {
            defaultTasksList.forEach {
                TaskCleaner.deleteTasks(backTaskCrashQueue, it.beforeTasks)
                TaskCleaner.deleteTasks(backTaskCrashQueue, it.afterTasks)
            }
        }

        // For each cross-task delay entry, deletes the records held for that entry's task name.
        val defaultTasksMap = backTaskCrashQueue.services.configStore().config.taskConfig.crossTaskDelays

        synchronized(backTaskCrashQueue.storage()) {
            defaultTasksMap.entries.forEach {
                val record = backTaskCrashQueue.services.crossTaskRepository().tasksFor(it.taskName)
                TaskCleaner.deleteTasks(backTaskCrashQueue, record)
            }
        }

    }

    fun applyConfig(remoteConfig: String) {
        val configStore = manufacturer as ConfigRepository
        val remoteConfigInfo = (installationUuid as ConfigParser).parse(remoteConfig)
        // Only two parse outcomes are handled; any other result type throws
        // NoWhenBranchMatchedException.
        when {
            remoteConfigInfo is ConfigSuccess -> {
                // Captured before the store is overwritten, so the hash comparison below still
                // sees the previous configuration.
                val oldConfigInfo = configStore.config
                val newConfigInfo = remoteConfigInfo.config
                val newConfig = newConfigInfo.taskConfig
                Startup.ensureInitialized()
                val defaultTasks = DefaultTasks.tasks
                val allTasks = mutableListOf<TaskDef>()
                // Hash of the parsed config as received; the previous stored hash is compared
                // against it later.
                val oldHash = newConfigInfo.configHash
                val newTasks = newConfig.tasks
                allTasks.addAll(newTasks)
                // default tasks are added only when no configured task has the same name
                defaultTasks.forEach { default ->
                    if (allTasks.isNotEmpty() && allTasks.any { task -> task.name == default.name }) return@forEach
                    // With configured tasks a and b and defaults b and c, the list becomes a, b,
                    // c, and the configured b is kept.
                    allTasks.add(default)
                }

                val allTasksConfig = ConfigTasks(newConfig.crossTaskDelays, allTasks, newConfig.useTelephonyCallState)

                val updatedConfigInfo = ConfigBundle.copyWith(newConfigInfo, null, allTasksConfig, 63)
                val updateConfigHash = updatedConfigInfo.configHash
                val flag = updatedConfigInfo.value

                updatedConfigInfo.toString()
                Diagnostics.checkpoint()

                val services = configStore.services
                val configParser = services.configParser()
                val configJson = ConfigSerializer.toJson(configParser.configSerializer as ConfigSerializer, flag)
                val serializers = configParser.support as TaskSupport
                val taskConfig = updatedConfigInfo.taskConfig
                val delaySerializer = serializers.crossTaskDelaySerializer as CrossTaskDelaySerializer
                val crossTaskDelays = taskConfig.crossTaskDelays
                // Any exception while mapping the delays is reported and replaced by an empty
                // object, so the tasks array is still written.
                val taskConfigJson = try {
                    val json = JSONObject()
                    val delays = crossTaskDelays.entries.map { (delaySerializer.itemSerializer as CrossTaskDelayMapper).toJson(it) }
                    val array = JSONArray()
                    delays.forEach { array.put(it) }
                    json.put("cross_task_delays", array)
                    json
                } catch (e: Exception) {
                    (delaySerializer.errorReporter as DefaultErrorReporter).report(e)
                    JSONObject()
                }
                configJson.put("task_config", taskConfigJson)

                val taskSerializer = serializers.taskDefSerializer as TaskDefSerializer
                // Only JSONException is caught here; a failure on one task discards the whole
                // array in favour of an empty one.
                val tasksJson = try {
                    val array = JSONArray()
                    taskConfig.tasks.forEach { array.put(taskSerializer.toJson(it)) }
                    array
                } catch (e: JSONException) {
                    (taskSerializer.services.errorReporter() as DefaultErrorReporter).report(e)
                    JSONArray()
                }
                configJson.put("tasks", tasksJson)
                configJson.put("use_telephony_call_state", taskConfig.useTelephonyCallState)

                // The persisted shape is {"content": {lastModifiedAt, metaId, config_id,
                // config_hash, cohort_id, config}}, with lastModifiedAt taken from version and
                // metaId from lastServerConfigVersion.
                val content = JSONObject()
                content.put("lastModifiedAt", updatedConfigInfo.version)
                content.put("metaId", updatedConfigInfo.lastServerConfigVersion)
                content.put("config_id", updatedConfigInfo.configId)
                content.put("config_hash", updateConfigHash)
                content.put("cohort_id", updatedConfigInfo.cohortId)
                content.put("config", configJson)
                val wrapper = JSONObject()
                wrapper.put("content", content)
                val cohortJson = wrapper.toString()

                if (cohortJson.length > 0) {
                    // Stored before syncTasks runs, because syncTasks reads the task list back
                    // from this repository.
                    configStore.config = updatedConfigInfo

                    services.preferences().putString("sdk_config_json-back", cohortJson)
                }

                // These side effects run when the received hash is empty or differs from the
                // previous stored hash; an unchanged non-empty hash stops after storing.
                if (oldHash.length == 0 || oldHash != oldConfigInfo.configHash) {
                    if (updateConfigHash.length > 0) {
                        // The reset time is saved only when the merged bundle's hash is non-empty.
                        val configResetTime = System.currentTimeMillis()
                        configStore.services.preferences().putLong("back", configResetTime)
                    }

                    (deviceInfo as ConfigListener).onConfigApplied(updatedConfigInfo)

                    syncTasks()

                    val excludedDevicesStore = applicationInfo as ExcludedDevicesStore
                    val excludedDevices = flag.general.excludedDevices
                    // The new list is swapped in, and written to preferences only when the
                    // previous value differed.
                    if (excludedDevicesStore.current.getAndSet(excludedDevices) != excludedDevices) {
                        val preferences = excludedDevicesStore.preferences.value as SharedPreferences
                        val excludedJson = JSONArray(excludedDevices).toString()
                        preferences.edit().putString("excludedDevices", excludedJson)?.apply()
                    }
                }
            }
            remoteConfigInfo is ConfigError -> {
                // The stored config is left unchanged, and the raw input string is included in the
                // reported message.
                Diagnostics.checkpoint()
                (platform as DefaultErrorReporter).reportWithMessage(remoteConfigInfo.error, "Unable to initialise config: $remoteConfig")
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
