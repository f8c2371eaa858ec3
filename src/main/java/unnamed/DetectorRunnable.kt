package unnamed

/** The network detector's own thread: it asks for the network's state once a second until interrupted. */
class DetectorRunnable(val first: Any?) : Runnable {
    override fun run() {
        val detector = first as NetworkStateDetector
        try {
            while (!Thread.currentThread().isInterrupted) {
                detector.poll()
                Thread.sleep(1000)
            }
        } catch (e: InterruptedException) {
            // stop() interrupts the thread
        }
    }
}
