package unnamed

/** How one transport priority is scheduled: the delay, the longest allowed delay (ms) and the device states it waits for. */
data class PriorityConfig(val delta: Long, val maxAllowedDelay: Long, val flags: Set<SchedulerFlag>)
