package unnamed

/** Hands a bandwidth sample to a listener on its handler (kind 1), unless the listener was released. */
class SampleRunnable(val target: HandlerListener, val elapsedMs: Int, val bytes: Long, val bitrate: Long, val kind: Int) :
    Runnable {
    override fun run() {
        // Checked when run, not when posted, so a release in between drops the sample.
        if (!target.released) target.listener.onBandwidthSample(elapsedMs, bytes, bitrate)
    }
}
