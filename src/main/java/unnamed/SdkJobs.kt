package unnamed

// The jobs of the SDK's other measurements and duties, as JobFactory builds them. None is made yet,
// so each is the plainest job that keeps what it is given. A job made real goes to its own file and
// extends BaseJob (or TestEventListener when it follows the network): ExecutingJobService then runs
// it in its task and keeps what it hands to the job listener's onJobResult until SEND_* uploads it.

/** A video test. */
class VideoJob(vararg val parts: Any?) : TaskState(6)
