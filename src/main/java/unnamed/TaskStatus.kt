package unnamed

/** A task's schedule: when it was made, last ran and runs next, its first delay, its run count and whether it only runs by hand. */
class TaskStatus(
    @JvmField val createdAt: Long = 0L,
    @JvmField val lastRunTime: Long = 0L,
    @JvmField val lastSuccessTime: Long = 0L,
    @JvmField val nextRunTime: Long = 0L,
    @JvmField val runCount: Int = 0,
    @JvmField val isManual: Boolean = false,
    @JvmField val delayMillis: Long = 0L,
) {
    companion object {
        /** A copy with the given times, run count and manual flag; the delay is kept. */
        @JvmStatic
        fun copyWith(
            status: TaskStatus, createdAt: Long, lastRunTime: Long, lastSuccessTime: Long, nextRunTime: Long,
            runCount: Int, isManual: Boolean, @Suppress("UNUSED_PARAMETER") mask: Int,
        ) = TaskStatus(createdAt, lastRunTime, lastSuccessTime, nextRunTime, runCount, isManual, status.delayMillis)
    }
}
