package unnamed

/** The settings of one test of a task; probability is the chance in percent that the test runs. */
interface TestConfig {
    /**
     * A percentage, so 100 means every run and 0 means none.
     */
    val probability: Int
}

/** The amount of data a throughput download test fetches. */
data class DownloadTestSize(val bytes: Long)
