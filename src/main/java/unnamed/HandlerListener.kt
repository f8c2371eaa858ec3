package unnamed

import android.os.Handler
import androidx.media3.exoplayer.upstream.BandwidthMeter

/** A bandwidth listener with the handler its events are posted on; released once removed. */
class HandlerListener(val handler: Handler, val listener: BandwidthMeter.EventListener) {
    /**
     * Volatile so that a release made on one thread is seen on the handler's thread.
     */
    @Volatile
    var released = false
}
