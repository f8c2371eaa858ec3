package unnamed

/** A scheduled SDK task with its jobs. */
class TaskRecord(val jobs: List<TestEventListener>)
