package unnamed

/** The speed tests' threads, picked by kind: 3 moves the test's bytes, 4 samples the system's byte count. */
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        val test = first as SpeedTest
        if (kind == 4) test.sampleTraffic() else test.transfer(second as UploadServiceProvider)
    }
}
