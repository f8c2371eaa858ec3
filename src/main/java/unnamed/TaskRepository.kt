package unnamed

/** The SDK's stored tasks: each built from the configuration's task with its jobs, merged with what was stored and kept scheduled. */
class TaskRepository {
    @JvmField val lock = Any()
    @JvmField val store: Any = TaskStoreImpl()
    @JvmField val support: Any = TaskSupport()

    fun getAll(): List<TaskRecord> = (store as TaskStoreImpl).loadAll()

    /** The record of a configuration's task, with its jobs as JobFactory builds them. */
    fun toTaskRecord(task: TaskDef): TaskRecord {
        val factory = JobFactory(AppComponent.instance, 0)
        val record = TaskRecord(task.jobs.mapNotNull { factory.createJobByName(it, task.name) as? TestEventListener })
        record.name = task.name
        record.schedule = task.schedule
        return record
    }

    /** Drops the stored tasks that the configuration no longer has. */
    fun reconcile(tasks: List<TaskRecord>, oldTasks: List<TaskRecord>) {
        val names = tasks.map { it.name }.toSet()
        (store as TaskStoreImpl).remove(oldTasks.map { it.name }.filter { it !in names })
    }

    /** The new task under the stored one's id, with the stored times and runs. */
    fun merge(task: TaskRecord, oldTask: TaskRecord): TaskRecord {
        val old = oldTask.schedule
        val status = TaskStatus.copyWith(
            task.schedule, old.createdAt, old.lastRunTime, old.lastSuccessTime, old.nextRunTime, old.runCount, task.schedule.isManual, 0,
        )
        return TaskRecord.copyWith(task, oldTask.id, null, null, null, status, null, null, false, null, 0)
    }

    /** Stores the task, with a new id when it has none, to run at its next run time. */
    fun schedule(task: TaskRecord, merged: Boolean, trigger: TriggerType) {
        if (task.id == 0L) task.id = ids++
        (store as TaskStoreImpl).save(task)
    }

    /** The stored tasks that wait for the given task's delay. */
    fun tasksFor(taskName: String) = getAll().filter { taskName in it.dependsOn }.map { it.name }

    private var ids = 1L
}
