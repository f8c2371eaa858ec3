package unnamed

/**
 * The SDK's stored tasks, kept in its task table: each made from the configuration's task, merged
 * with what was stored; the one that runs next is kept scheduled as the SDK's job.
 */
class TaskRepository(table: KeyValueStore, override val settings: KeyValueStore) : TaskQueue(TaskStoreImpl(table)) {
    @JvmField val lock = Any()
    @JvmField val store: Any = taskStore
    @JvmField val support: Any = TaskSupport()

    fun getAll(): List<TaskRecord> = (store as TaskStoreImpl).loadAll()

    /**
     * The record of a configuration's task: its name, the types of its jobs (an unknown one left out), its schedule,
     * whether it is network intensive, its priority (its rank) and its cross-task delay groups (the delays it waits for).
     */
    fun toTaskRecord(task: TaskDef) = TaskRecord(task.jobs.mapNotNull { TaskType.fromName(it) }).also {
        it.name = task.name
        it.schedule = task.schedule
        it.isIntensive = task.config.isNetworkIntensive
        it.rank = task.config.priority
        it.dependsOn = task.config.crossTaskDelayGroups
    }

    /** Drops the stored tasks that the configuration no longer has. */
    fun reconcile(tasks: List<TaskRecord>, oldTasks: List<TaskRecord>) {
        // Tasks are matched by name, so a renamed task is dropped and stored anew.
        val names = tasks.map { it.name }.toSet()
        (store as TaskStoreImpl).remove(oldTasks.map { it.name }.filter { it !in names })
    }

    /** The new task under the stored one's id, with the stored times and runs. */
    fun merge(task: TaskRecord, oldTask: TaskRecord): TaskRecord {
        val old = oldTask.schedule
        // Times and run count come from the stored task, while the manual flag, delay and repeats
        // come from the configuration.
        val status = TaskStatus.copyWith(
            task.schedule, old.createdAt, old.lastRunTime, old.lastSuccessTime, old.nextRunTime, old.runCount, task.schedule.isManual, 0,
        )
        // The nulls keep the new task's name, jobs, before and after tasks and delays; false keeps
        // its intensive flag.
        return TaskRecord.copyWith(task, oldTask.id, null, null, null, status, null, null, false, null, 0)
    }

    /** Stores the task, with a new id when it has none, and schedules the next run of the stored tasks. */
    fun schedule(task: TaskRecord, merged: Boolean, trigger: TriggerType) {
        // Ids start at 1 and are one past the largest stored id; 0 still means unsaved.
        if (task.id == 0L) task.id = (getAll().maxOfOrNull { it.id } ?: 0L) + 1
        (store as TaskStoreImpl).save(task)
        // Runs after every save, since the saved task may now be the one that runs first.
        scheduleNext()
    }

    /** The tasks due at the given time, first due first: those not run by hand alone whose next run has come. */
    fun due(time: Long) = getAll().filter { !it.schedule.isManual && it.schedule.nextRunTime in 1..time }.sortedBy { it.schedule.nextRunTime }

    /** Deletes the stored task and cancels its scheduled job; the next of the other stored tasks is scheduled. */
    fun delete(task: TaskRecord) {
        (store as TaskStoreImpl).remove(listOf(task.name))
        AppComponent.instance.alarms.cancelJob(task)
        scheduleNext()
    }

    /** Stores a run of the task at the given time: its run count, last run (and success) and next run; a deleted task stays deleted. */
    fun ran(task: TaskRecord, time: Long, succeeded: Boolean) {
        // Without this check, a run that ends after delete would store the task again.
        if (getAll().none { it.name == task.name }) return
        // Built from the passed task's schedule, not from the stored one.
        val old = task.schedule
        val runs = old.runCount + 1
        // Example: with period 60000 and repeatCount 3, a run at 1000 that is the second gives
        // 61000, and the third gives 0.
        val status = TaskStatus.copyWith(
            old, old.createdAt, time, if (succeeded) time else old.lastSuccessTime, old.nextAfter(time, runs), runs, old.isManual, 0,
        )
        (store as TaskStoreImpl).save(TaskRecord.copyWith(task, task.id, null, null, null, status, null, null, false, null, 0))
    }

    /** Makes the stored tasks of the given names due at the given time (a trigger that they list came) and schedules the next run. */
    fun dueAt(names: List<String>, time: Long) {
        getAll().filter { it.name in names }.forEach {
            val old = it.schedule
            // Only the next run time changes. Manual tasks get it too, but scheduleNext and due
            // skip them.
            it.schedule = TaskStatus.copyWith(old, old.createdAt, old.lastRunTime, old.lastSuccessTime, time, old.runCount, old.isManual, 0)
            (store as TaskStoreImpl).save(it)
        }
        scheduleNext()
    }

    /** Schedules the stored task that runs next as the SDK's job; with none left to run, nothing is scheduled. */
    fun scheduleNext() {
        // Picks the earliest nonzero next run of a non-manual task, and on a tie the first loaded.
        getAll().filter { !it.schedule.isManual && it.schedule.nextRunTime > 0 }.minByOrNull { it.schedule.nextRunTime }
            ?.let { AppComponent.instance.alarms.schedule(it) }
    }

    /** The stored tasks that wait for the given task's delay. */
    fun tasksFor(taskName: String) = getAll().filter { taskName in it.dependsOn }.map { it.name }
}
