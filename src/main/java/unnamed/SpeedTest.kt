package unnamed

import java.net.InetAddress
import java.net.URL
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong

/**
 * A download or upload test: threads that move bytes to or from one server over HTTP, one request
 * of the chunk size after another, until the maximum duration, or the file size once the minimum
 * duration has passed; the caller's thread samples the bytes every monitor interval.
 */
open class SpeedTest(
    val fileSize: Long,
    val threadCount: Int,
    val config: SpeedTestConfig,
    val providerFactory: UploadProviderFactory,
    val testTimeoutMs: Long,
    val monitorIntervalMs: Long,
    val minDurationMs: Long,
    val maxDurationMs: Long,
    var listener: SpeedTestListener?,
    val threadFactory: ThreadFactory,
    val trafficMonitor: TrafficMonitor,
) {
    var errorListener: SpeedTestListener? = null
    var serviceProvider: UploadServiceProvider? = null
    lateinit var result: SpeedMeasurementResult
    lateinit var startBarrier: CyclicBarrier
    val dataTrafficRunnable = TaskRunnable(this, null, null, 4)

    /**
     * Written by the monitor, read by every transfer thread between requests.
     */
    @Volatile
    var stopped = false
    private var type = TestType.DOWNLOAD
    private val threads = CopyOnWriteArrayList<Thread>()
    private lateinit var transfersLeft: CountDownLatch
    private val bytes = AtomicLong()
    private var startNanos = 0L

    /**
     * Written by transfer threads, read by the monitor thread for the duration.
     */
    @Volatile
    private var lastByteNanos = 0L

    @Volatile
    private var error: Exception? = null
    /**
     * Touched only by the thread running monitorStep.
     */
    private var started = false

    fun prepare(type: TestType, result: SpeedMeasurementResult) {
        this.type = type
        this.result = result
        // One count per transfer thread: the test is seen as done only when exactly threadCount
        // threads have run transfer to its end.
        transfersLeft = CountDownLatch(threadCount)
    }

    /**
     * A negative count means the system keeps no count of this app's bytes for this type.
     */
    fun usesTrafficStats() = trafficMonitor.bytes(type) >= 0

    fun addThread(thread: Thread) {
        threads.add(thread)
    }

    @Synchronized
    fun reportError(e: Exception) {
        // Only the first error is kept and reported.
        if (error == null) error = e
    }

    fun stop() {
        stopped = true
    }

    /** Waits for the test's threads to end. */
    fun release() {
        // The calling thread is skipped, as joining itself would never return. Each join waits at
        // most one request timeout plus one interval.
        threads.forEach { if (it != Thread.currentThread()) it.join(testTimeoutMs + monitorIntervalMs) }
    }

    /** A transfer thread: requests of the chunk size until the test has enough or stops. */
    fun transfer(provider: UploadServiceProvider) {
        try {
            // A broken barrier means the test never started; the finally still counts this thread
            // down.
            if (!awaitStart()) return
            // Filled once per thread with random bytes and reused for every chunk.
            val buffer = ByteArray(config.bufferSize).also { Random().nextBytes(it) }
            // Checked only between requests, so a test can run up to one request past its limits.
            while (!stopped && !enough()) {
                val connection = provider.open(type, config.chunkSize, testTimeoutMs)
                if (type == TestType.UPLOAD) {
                    connection.doOutput = true
                    // The body must be exactly chunkSize bytes; the connection streams it instead
                    // of buffering it whole.
                    connection.setFixedLengthStreamingMode(config.chunkSize)
                    connection.outputStream.use { output ->
                        var left = config.chunkSize
                        while (left > 0) {
                            // The last write is cut to what is left: a 100,000-byte chunk with a
                            // 32,768-byte buffer writes 32,768 three times, then 1,696.
                            val n = minOf(left, buffer.size.toLong()).toInt()
                            output.write(buffer, 0, n)
                            left -= n
                            count(n)
                        }
                    }
                    connection.inputStream.use { it.readBytes() }
                    // the server has read the whole body
                    lastByteNanos = System.nanoTime()
                } else {
                    connection.inputStream.use { input ->
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            count(n)
                        }
                    }
                }
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Errors once the test has stopped are not reported.
            if (!stopped) reportError(e)
        } finally {
            // Counted down on every exit, early return and error included, so the monitor can see
            // the end.
            transfersLeft.countDown()
        }
    }

    /** The traffic-stats thread: samples the system's byte count for the app until the test stops. */
    fun sampleTraffic() {
        if (!awaitStart()) return
        // Baseline, so samples hold only this test's bytes.
        val first = trafficMonitor.bytes(type)
        try {
            while (!stopped) {
                Thread.sleep(monitorIntervalMs)
                val ms = elapsedMs()
                val sent = trafficMonitor.bytes(type) - first
                result.trafficStatsTimes.add(ms)
                result.trafficStatsBytes.add(sent)
                result.trafficStatsTotalBytes = sent
                result.trafficStatsDurationMs = ms
            }
            // Reached only by seeing stopped.
            result.trafficStatsBytesComplete = true
        } catch (e: InterruptedException) {
            // the test ended
        }
    }

    /**
     * One step of the caller's wait: sleeps the monitor interval, samples the bytes and tells the
     * listener; true once the test has ended, complete or with an error.
     */
    fun monitorStep(target: Any?): Boolean {
        // Only the first step describes the server; target must be the server URL string.
        if (!started) {
            started = true
            describeServer(target as String)
            listener?.onTestStarted(result)
        }
        try {
            Thread.sleep(monitorIntervalMs)
        } catch (e: InterruptedException) {
            // An interrupted wait ends the test with that error.
            reportError(e)
        }
        val done = transfersLeft.count == 0L
        // Allows one request timeout past the maximum: with 15,000 and 10,000, the timeout error
        // comes after 25,000 ms.
        if (!done && elapsedMs() > maxDurationMs + testTimeoutMs) reportError(TimeoutException("Speed test did not end"))
        if (error == null && !done) {
            sample()
            listener?.onTestProgress(result)
            return false
        }
        // Stop before joining so threads leave their loops; sample after joining, so the last
        // sample holds the final count.
        stop()
        release()
        sample()
        result.bufferTotalBytes = bytes.get()
        // Up to the last counted byte, not to now, so the idle tail does not lower the speed; 0
        // when no byte came.
        result.bufferDurationMs = if (lastByteNanos > startNanos) (lastByteNanos - startNanos) / 1000000 else 0
        result.testDurationMs = elapsedMs()
        // When set, errorListener takes errors in place of listener.
        if (error != null) (errorListener ?: listener)?.onTestError(result) else listener?.onTestComplete(result)
        return true
    }

    private fun awaitStart(): Boolean {
        try {
            startBarrier.await()
        } catch (e: Exception) {
            return false
        }
        // The first thread past the barrier sets the start; the lock keeps the others from moving
        // it.
        synchronized(this) { if (startNanos == 0L) startNanos = System.nanoTime() }
        return true
    }

    private fun enough(): Boolean {
        val ms = elapsedMs()
        // E.g. minimum 5,000 ms, maximum 15,000 ms: a file size reached at 3,000 ms keeps going
        // until 5,000; an unreached one stops at 15,000.
        return ms >= maxDurationMs || (bytes.get() >= fileSize && ms >= minDurationMs)
    }

    private fun count(n: Int) {
        bytes.addAndGet(n.toLong())
        lastByteNanos = System.nanoTime()
    }

    /**
     * 0 until some thread has passed the start barrier.
     */
    private fun elapsedMs() = if (startNanos == 0L) 0L else (System.nanoTime() - startNanos) / 1000000

    private fun sample() {
        result.bufferTimes.add(elapsedMs())
        result.bufferBytes.add(bytes.get())
    }

    private fun describeServer(target: String) {
        try {
            val url = URL(target)
            val addresses = InetAddress.getAllByName(url.host)
            result.serverHost = url.host
            // The first resolved address is the one reported; getAllByName throws rather than
            // return none.
            result.serverIp = addresses[0].hostAddress ?: ""
            // URL gives -1 when no port is written; the scheme's default, e.g. 443 for https, is
            // used.
            result.serverPort = if (url.port != -1) url.port else url.defaultPort
            result.serverEndpoints = addresses.map { it.hostAddress ?: "" }
        } catch (e: Exception) {
            // no server to describe: the transfer threads report the error
        }
    }

    companion object {
        /** Waits on the caller's thread until the test that the callback watches has ended. */
        @JvmStatic
        fun awaitCompletion(target: Any?, callback: UploadCallback) {
            // Blocks its thread for the whole test, so it needs a background thread.
            while (!callback.onEvent(target)) {
                // each step sleeps the monitor interval
            }
        }
    }
}

/** The upload test. */
typealias UploadTest = SpeedTest

/** A speed test's callbacks, picked by kind: 1 watches the running test until it ends, 9 takes a connection's error. */
class UploadCallback(val test: SpeedTest, val kind: Int) {
    fun onEvent(value: Any?): Boolean {
        // Any other kind takes value as the Exception to report and ends at once.
        if (kind == 1) return test.monitorStep(value)
        test.reportError(value as Exception)
        return true
    }
}

/** The callback that watches a speed test until it ends (kind 1). */
typealias UploadCompletionCallback = UploadCallback
