package unnamed

/** The speed tests' threads, picked by kind: 3 moves the test's bytes, 4 samples the system's byte count. */
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    /** Kind 11 hands a result to its callback; 13 loads a video's information. */
    constructor(kind: Int, first: Any?, second: Any?) : this(first, second, null, kind)

    constructor(kind: Int, first: Any?, second: Any?, third: Boolean) : this(first, second, third, kind)

    override fun run() {
        // Kinds 11 and 13 return early, and every other kind treats first as a SpeedTest.
        if (kind == 11) return (first as ResultCallback).onResult(second)
        if (kind == 13) return (first as VideoTest).run { loadVideoInfo(second as String); loadVideoDetails(second) }
        val test = first as SpeedTest
        // Any kind other than 4, 11 or 13 transfers, with second as the upload provider.
        if (kind == 4) test.sampleTraffic() else test.transfer(second as UploadServiceProvider)
    }
}
