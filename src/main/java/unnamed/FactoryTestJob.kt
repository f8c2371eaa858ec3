package unnamed

/**
 * A test that the test factory alone makes: the clock check that every speed test relies on. It
 * asks the tests' clock (the factory's HTTP helper reads https://time.akamai.com, or the address
 * that the setting of that name gives) for the server's time in seconds, and tells it against the
 * device's clock with the time the answer took. No answer is the job's error.
 */
class FactoryTestJob(
    private val testFactory: TestFactory,
    private val dateTimeRepository: Clock,
    taskParams: JobIdFactory,
    taskName: String,
) : BaseJob(taskParams, taskName) {
    /** The server's time, the device's when it asked, how far the device's clock is ahead (ms) and the time the answer took. */
    data class Result(
        val resultId: Long, val taskName: String, val jobName: String, val serverTimeSeconds: Long, val deviceTimeMs: Long,
        val clockOffsetMs: Long, val responseTimeMs: Long,
    )

    override fun getName() = "FACTORY_TEST"

    override fun start(taskId: Long, schedule: String, loopJob: Boolean) {
        super.start(taskId, schedule, loopJob)
        // nanoTime rather than the wall clock, so a clock change during the request cannot skew
        // the response time.
        val start = System.nanoTime()
        val deviceTimeMs = dateTimeRepository.currentTimeMillis()
        // toLongOrNull turns an answer that is not a number into null, which ends the job with the
        // same error as no answer.
        val serverTime = testFactory.httpHelper.fetch("https://time.akamai.com")?.toLongOrNull()
        if (serverTime == null) {
            onJobListener?.onJobError(getName(), "No time from the tests' clock")
            return
        }
        // Device 10,500 ms and server 10 s give an offset of 500 ms. The server gives whole
        // seconds, and deviceTimeMs is taken before the request, so the offset can be off by up to
        // a second plus the response time.
        onJobListener?.onJobResult(
            getName(),
            Result(resultId, taskName, getName(), serverTime, deviceTimeMs, deviceTimeMs - serverTime * 1000, (System.nanoTime() - start) / 1_000_000),
        )
    }
}
