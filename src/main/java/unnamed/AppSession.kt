package unnamed

import android.content.Context

/** The SDK's session: its settings store, its configuration parser and its error reporter. */
class AppSession(context: Context) {
    private val storage = PreferencesStore(context.getSharedPreferences("sdk_settings", Context.MODE_PRIVATE))
    private val reporter = CrashReporter()
    private val parser = ConfigParser()

    fun storage() = storage

    fun configParser() = parser

    fun errorReporter() = reporter

    private val tasks = TaskRepository()

    fun preferences() = storage

    fun configStore(): ConfigRepository = ServiceLocator.get(ConfigRepository::class.java)

    fun taskRepository() = tasks

    fun crossTaskRepository() = tasks
}
