package unnamed

/**
 * A task's schedule: when it was made, last ran and runs next (0 once it runs no more), its first
 * delay, its repeat period and count (-1: no end), its run count and whether it only runs by hand.
 */
class TaskStatus @JvmOverloads constructor(
    @JvmField val createdAt: Long = 0L,
    @JvmField val lastRunTime: Long = 0L,
    @JvmField val lastSuccessTime: Long = 0L,
    @JvmField val nextRunTime: Long = 0L,
    @JvmField val runCount: Int = 0,
    @JvmField val isManual: Boolean = false,
    @JvmField val delayMillis: Long = 0L,
    @JvmField val repeatPeriodMillis: Long = 0L,
    @JvmField val repeatCount: Int = -1,
) {
    /** The next run after one at the given time: a period later, while the repeat count allows; else none (0). */
    fun nextAfter(time: Long, runs: Int) =
        if (repeatPeriodMillis > 0 && (repeatCount < 0 || runs < repeatCount)) time + repeatPeriodMillis else 0L

    /**
     * For nextAfter, a period of 0 never repeats, a repeatCount of -1 repeats without end, and 2
     * stops once runs reaches 2.
     */
    companion object {
        /** A copy with the given times, run count and manual flag; the delay and repeats are kept. */
        @JvmStatic
        fun copyWith(
            status: TaskStatus, createdAt: Long, lastRunTime: Long, lastSuccessTime: Long, nextRunTime: Long,
            runCount: Int, isManual: Boolean, @Suppress("UNUSED_PARAMETER") mask: Int,
        ) = TaskStatus(
            createdAt, lastRunTime, lastSuccessTime, nextRunTime, runCount, isManual, status.delayMillis, status.repeatPeriodMillis,
            status.repeatCount,
        )
    }
}
