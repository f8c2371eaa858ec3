/*
 * Holds a task's id, name and schedule status, copied from a TaskRecord.
 */
package unnamed

data class JobScheduleData(
    val id: Long,
    val name: String,
    val schedule: TaskStatus
) {
    constructor(task: TaskRecord) : this(
        id = task.id,
        name = task.name,
        schedule = task.schedule
    )
}
