package unnamed

import android.net.TrafficStats
import android.os.Process

/** The system's count of the bytes this app sent (upload) or received, -1 where the system keeps none. */
class TrafficMonitor {
    /**
     * Totals since boot for this app's uid, covering all of its traffic, not a single test.
     */
    fun bytes(type: TestType): Long = if (type == TestType.UPLOAD) {
        TrafficStats.getUidTxBytes(Process.myUid())
    } else {
        TrafficStats.getUidRxBytes(Process.myUid())
    }
}
