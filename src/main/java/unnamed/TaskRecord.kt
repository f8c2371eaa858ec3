package unnamed

import org.json.JSONArray
import org.json.JSONObject

/** A scheduled SDK task: the types of its jobs, which JobFactory builds for each run, and its schedule. */
class TaskRecord(val jobs: List<TaskType>) {
    /**
     * 0 marks a task not yet stored. TaskRepository.schedule gives it an id, and checkState
     * rejects 0.
     */
    @JvmField var id = 0L
    @JvmField var name = ""
    /**
     * Must be set before toJson reads it, or before copyWith is passed a null schedule, or the
     * read throws.
     */
    lateinit var schedule: TaskStatus

    /** Whether the task uses much data (its runs are spaced by the unnamed delay). */
    @JvmField var isIntensive = false

    /** Its rank among tasks: MultiComparator kinds 13 to 15 put the higher first. */
    @JvmField var rank = 0

    /** The names of the delays this task waits for. */
    @JvmField var dependsOn: List<String> = emptyList()

    fun describe() = "task $id $name"

    /** Whether the task was cancelled: its run stops before its next job and is not stored. */
    var isCancelled = false

    /** The job of the task that runs now. */
    @JvmField var runningJob: Any? = null

    /** Fails unless the task is a stored one (stored tasks have an id). */
    fun checkState() = check(id != 0L) { "${describe()} is not stored" }

    /** The names of the tasks run before and after this one. */
    @JvmField var beforeTasks: List<String> = emptyList()
    @JvmField var afterTasks: List<String> = emptyList()

    /** The task as the task table keeps it: its id, name, jobs, schedule, whether it is intensive, its rank and the delays it waits for. */
    fun toJson(): String = with(schedule) {
        // beforeTasks, afterTasks and isCancelled are not written, so fromJson leaves them at
        // their defaults.
        JSONObject().put("id", id).put("name", name).put("jobs", JSONArray(jobs.map { it.name })).put("created_at", createdAt)
            .put("last_run_time", lastRunTime).put("last_success_time", lastSuccessTime).put("next_run_time", nextRunTime)
            .put("run_count", runCount).put("manual", isManual).put("delay", delayMillis).put("repeat_period", repeatPeriodMillis)
            .put("repeat_count", repeatCount).put("intensive", isIntensive).put("rank", rank).put("depends_on", JSONArray(dependsOn)).toString()
    }

    companion object {
        /** A copy of the task with the given id, and the given name, jobs and schedule where not null; its rank is kept. */
        @JvmStatic
        fun copyWith(
            task: TaskRecord, id: Long, name: String?, jobs: List<TaskType>?, beforeTasks: List<String>?, schedule: TaskStatus?,
            afterTasks: List<String>?, dependsOn: List<String>?, isIntensive: Boolean, @Suppress("UNUSED_PARAMETER") extra: Any?,
            @Suppress("UNUSED_PARAMETER") mask: Int,
        ) = TaskRecord(jobs ?: task.jobs).also {
            // The id is always taken from the argument, even when it is 0.
            it.id = id
            it.name = name ?: task.name
            it.schedule = schedule ?: task.schedule
            it.beforeTasks = beforeTasks ?: task.beforeTasks
            it.afterTasks = afterTasks ?: task.afterTasks
            it.dependsOn = dependsOn ?: task.dependsOn
            // Intensive if either the argument or the source says so, so passing false keeps the
            // source's flag.
            it.isIntensive = isIntensive || task.isIntensive
            it.rank = task.rank
        }

        /** The task that toJson wrote. */
        @JvmStatic
        fun fromJson(text: String) = JSONObject(text).let { json ->
            TaskRecord(JsonUtils.toStringList(json.getJSONArray("jobs")).map { TaskType.valueOf(it) }).also {
                // Every key is required, and a missing one makes the getter throw JSONException.
                it.id = json.getLong("id")
                it.name = json.getString("name")
                it.isIntensive = json.getBoolean("intensive")
                it.rank = json.getInt("rank")
                it.dependsOn = JsonUtils.toStringList(json.getJSONArray("depends_on"))
                // The arguments must follow the order of TaskStatus's constructor.
                it.schedule = TaskStatus(
                    json.getLong("created_at"), json.getLong("last_run_time"), json.getLong("last_success_time"),
                    json.getLong("next_run_time"), json.getInt("run_count"), json.getBoolean("manual"), json.getLong("delay"),
                    json.getLong("repeat_period"), json.getInt("repeat_count"),
                )
            }
        }
    }
}
