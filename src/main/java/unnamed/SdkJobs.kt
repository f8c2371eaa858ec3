package unnamed

// The jobs of the SDK's other measurements and duties, as JobFactory builds them. None is made yet,
// so each is the plainest job that keeps what it is given. A job made real goes to its own file and
// extends BaseJob (or TestEventListener when it follows the network): ExecutingJobService then runs
// it in its task and keeps what it hands to the job listener's onJobResult until SEND_* uploads it.

<<<<<<< HEAD
/** The device's full information. */
class FullInfoJob(vararg val parts: Any?) : TaskState(6)

/** The cellular network's information. */
class CellularJob(vararg val parts: Any?) : TaskState(6)

/** The device's location. */
class LocationJob(vararg val parts: Any?) : TaskState(6)

/** A job run on the SDK's own schedule. */
class ScheduledJob(vararg val parts: Any?) : TaskState(6)

/** The connectivity assistant's job. */
class AssistantJob(vararg val parts: Any?) : TaskState(6)


/** The device's basic information. */
class BasicInfoJob(vararg val parts: Any?) : TaskState(6)

/** A report of the device to the SDK's server. */
class ReportJob(vararg val parts: Any?) : TaskState(6)

/** A collection of results or data usage. */
class CollectorJob(vararg val parts: Any?) : TaskState(6)

/** The device's state. */
class DeviceStateJob(vararg val parts: Any?) : TaskState(6)

/** A scan of the Wi-Fi networks around. */
class WifiScanJob(vararg val parts: Any?) : TaskState(6)

/** The connected Wi-Fi network's information. */
class WifiInfoJob(vararg val parts: Any?) : TaskState(6)
=======
/** A video test. */
class VideoJob(vararg val parts: Any?) : TaskState(6)
>>>>>>> main
