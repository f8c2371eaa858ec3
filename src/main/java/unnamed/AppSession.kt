package unnamed

import android.content.Context

/**
 * The SDK's session: its settings, kept results and tasks (key/value tables of its database), its
 * configuration parser and its error reporter.
 */
class AppSession(context: Context) {
    /**
     * Table order matters: index 0 is settings, 1 results, 2 tasks, as used below.
     */
    private val database = SqliteKeyValueDatabase(context, "sdk_store", KeyValueTable("settings"), KeyValueTable("results"), KeyValueTable("tasks"))
    private val storage = KeyValueStore(database, database.tables[0])
    private val results = KeyValueStore(database, database.tables[1])
    private val reporter = CrashReporter()
    private val parser = ConfigParser()

    fun storage() = storage

    /** The job results kept until they are sent. */
    fun results() = results

    fun configParser() = parser

    fun errorReporter() = reporter

    /**
     * Properties initialise in declaration order, so tasks is built after storage and scheduler
     * after tasks.
     */
    private val tasks = TaskRepository(KeyValueStore(database, database.tables[2]), storage)
    /**
     * AppComponent.instance must be set before any AppSession is created.
     */
    private val scheduler = TaskAlarms(AppComponent.instance, tasks)

    init {
        // Set last in construction. Reading current before the first session exists throws
        // UninitializedPropertyAccessException.
        current = this
    }

    /**
     * Returns the same store as storage().
     */
    fun preferences() = storage

    fun configStore(): ConfigRepository = ServiceLocator.get(ConfigRepository::class.java)

    fun taskRepository() = tasks

    fun crossTaskRepository() = tasks

    /** The stored tasks, as a queue. */
    fun getTaskQueue() = tasks

    /** What schedules the stored tasks' runs. */
    fun getTaskScheduler(): TaskScheduler = scheduler

    companion object {
        /** The session of the app that started last. */
        lateinit var current: AppSession
    }
}
