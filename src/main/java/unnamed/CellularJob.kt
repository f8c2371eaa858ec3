/*
 * Gathers one cellular snapshot each time the job starts. BaseJob's own start runs first; then the
 * job asks each source for its part and hands the four parts to report under fixed keys, with the
 * task id and the time source.
 */
package unnamed

/** The cellular network's information (CELLULAR): the network, each SIM and its cell, the 5G fields and the network capability. */
class CellularJob(
    private val networkStateRepository: NetworkInfoSource,
    private val infoBundle: SimComponentCache,
    @Suppress("UNUSED_PARAMETER") telephonyCallbacks: DataRepository,
    private val fiveGFieldDataCollectorFactory: DataCollectorFactory,
    private val dateTimeRepository: TimeSource,
    private val networkCapability: StatusProvider,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    override fun getName() = "CELLULAR"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // The map is built anew on every start, so each run reports the sources' values at that
        // moment, not values kept from an earlier run.
        report(taskId, dateTimeRepository, mapOf(
            "network" to networkStateRepository.describe(),
            "sims" to infoBundle.sims(),
            "five_g" to fiveGFieldDataCollectorFactory.collect(),
            "capabilities" to networkCapability.status(),
        ))
    }
}
