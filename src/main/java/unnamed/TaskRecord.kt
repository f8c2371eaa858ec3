package unnamed

/** A scheduled SDK task with its jobs. */
class TaskRecord(val jobs: List<TestEventListener>) {
    @JvmField var id = 0L
    @JvmField var name = ""
    lateinit var schedule: TaskStatus

    /** Whether the task uses much data (its runs are spaced by the unnamed delay). */
    @JvmField var isIntensive = false

    /** Its rank among tasks: MultiComparator kinds 13 to 15 put the higher first. */
    @JvmField var rank = 0

    /** The names of the delays this task waits for. */
    @JvmField var dependsOn: List<String> = emptyList()

    fun describe() = "task $id $name"

    /** The names of the tasks run before and after this one. */
    @JvmField var beforeTasks: List<String> = emptyList()
    @JvmField var afterTasks: List<String> = emptyList()

    companion object {
        /** A copy of the task with the given id, and the given name, jobs and schedule where not null. */
        @JvmStatic
        fun copyWith(
            task: TaskRecord, id: Long, name: String?, jobs: List<TestEventListener>?, beforeTasks: List<String>?, schedule: TaskStatus?,
            afterTasks: List<String>?, dependsOn: List<String>?, isIntensive: Boolean, @Suppress("UNUSED_PARAMETER") extra: Any?,
            @Suppress("UNUSED_PARAMETER") mask: Int,
        ) = TaskRecord(jobs ?: task.jobs).also {
            it.id = id
            it.name = name ?: task.name
            it.schedule = schedule ?: task.schedule
            it.beforeTasks = beforeTasks ?: task.beforeTasks
            it.afterTasks = afterTasks ?: task.afterTasks
            it.dependsOn = dependsOn ?: task.dependsOn
            it.isIntensive = isIntensive || task.isIntensive
        }
    }
}
