package unnamed

import com.google.android.datatransport.Priority

/** How uploads of each priority are scheduled, on a clock (datatransport's SchedulerConfig). */
class SchedulerConfig(@JvmField val clock: SystemCompat, @JvmField val configs: Map<Priority, PriorityConfig>)
