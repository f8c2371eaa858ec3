package unnamed

/** A device state that a scheduled upload waits for. */
enum class SchedulerFlag { DEVICE_IDLE }
