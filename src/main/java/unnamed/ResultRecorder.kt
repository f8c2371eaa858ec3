package unnamed

/** Stores reports with the device's location, when that is fresh and valid (DispatchRunnable kind 17). */
class ResultRecorder(
    @JvmField val locationSource: LocationTracker,
    @JvmField val timeSource: TimeSource,
    @JvmField val settings: ConfigRepository,
    @JvmField val repository: RecordRepository,
)
