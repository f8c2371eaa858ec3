package unnamed

/**
 * The device's location (LOCATION, LOCATION_CACHED, LOCATION_FRESH): the last one known, none
 * without the location permission. The forms that want a fresh one (LOCATION, LOCATION_FRESH) ask
 * for a new one when it is not valid and fresh, and report it only while younger than the
 * configuration allows; the cached form reports it whatever its age. A fresh location reported is
 * kept among the tracker's records (DispatchRunnable kind 17).
 */
class LocationJob(
    private val jobName: String,
    private val fresh: Boolean,
    private val locationRepository: LocationTracker,
    private val dateTimeRepository: TimeSource,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = jobName

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // Refreshing comes first, so the read below sees whatever location the refresh leaves.
        if (fresh) locationRepository.refresh(dateTimeRepository)
        // Null without the permission, or, for a fresh form, when the last location is too old.
        val location = locationRepository.location(dateTimeRepository, fresh)
        // The value under "location" is null when there is no location.
        report(taskId, dateTimeRepository, mapOf("location" to location))
        val recorder = ResultRecorder(locationRepository, dateTimeRepository, locationRepository.config, locationRepository.records)
        // The count is 1 when a location was found and 0 otherwise; the time is when this scan
        // ran.
        DispatchRunnable(17, recorder, ScanReport(jobName, if (location != null) 1 else 0, dateTimeRepository.currentTimeMillis())).run()
    }
}
