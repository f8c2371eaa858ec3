/*
 * Tracks the device's network type, subtype, roaming state and signal level, and reports changes
 * to a NetworkStateCallback. start() takes an initial snapshot and then, depending on
 * configuration, either registers this object for OS network callbacks or launches a detector
 * thread. The OS callbacks and poll() all pass the stored snapshot through updateNetworkInfo and
 * store the snapshot it returns. The callback is set and invoked only while holding the shared
 * lock.
 */
package unnamed

import android.net.Network
import android.net.NetworkCapabilities
import java.util.concurrent.ThreadFactory

class NetworkStateDetector(
    private val networkInfoSource: NetworkInfoSource,
    private val threadFactory: ThreadFactory,
    private val settings: ConfigRepository,
) : NetworkEventListener, NetworkCallbackListener {

    private var callback: NetworkStateCallback? = null
    private var detectorThread: Thread? = null
    /**
     * Guards only the callback reference and calls made through it; the snapshot field is not
     * accessed under it.
     */
    private val lock = Object()
    private var notifyOnChange = false
    /**
     * Must be set by start() before poll() or any network callback runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lastNetworkInfo: NetworkInfoSnapshot

    fun setCallback(callback: NetworkStateCallback?) {
        synchronized(lock) { this.callback = callback }
    }

    fun start() {
        val initialDetails = NetworkDetails(
            networkType = networkInfoSource.networkType(),
            networkSubtype = networkInfoSource.networkSubtype(),
            isRoaming = networkInfoSource.isRoaming(),
        )
        // A missing signal level is stored as -1, so a later change from null to null compares
        // equal.
        val initialStrength = networkInfoSource.signalLevel() ?: -1
        lastNetworkInfo = NetworkInfoSnapshot(initialDetails, initialStrength)

        // Only the callback mode reports the initial detection; the thread mode sends no
        // NETWORK_DETECTED event.
        if (settings.config.value.detection.useCallback) {
            notifyDetected(lastNetworkInfo, "METHODOLOGY_CALLBACK")
            networkInfoSource.connectivityRegistry.registerNetworkCallback(this)
            networkInfoSource.connectivityRegistry.registerDefaultNetworkCallback(this)
        } else {
            // A new thread is created only when there is none or the previous one has died or been
            // interrupted, so calling start() repeatedly does not run two detectors.
            if (detectorThread == null || !detectorThread!!.isAlive || detectorThread!!.isInterrupted) {
                val runnable = DetectorRunnable(this)
                val thread = threadFactory.newThread(runnable)
                thread.name = "CONTINUOUS_NETWORK_DETECTOR_THREAD"
                thread.start()
                detectorThread = thread
            }
        }
    }

    internal fun stop() {
        if (settings.config.value.detection.useCallback) {
            networkInfoSource.connectivityRegistry.unregisterNetworkCallback(this)
            networkInfoSource.connectivityRegistry.unregisterDefaultNetworkCallback(this)
        } else {
            if (detectorThread != null && detectorThread!!.isAlive) {
                detectorThread?.interrupt()
            }
        }
    }

    /** One check of the network's state by the detector's own thread. */
    internal fun poll() {
        lastNetworkInfo = updateNetworkInfo(lastNetworkInfo)
    }

    // state updates from OS-level network callbacks

    override fun onAvailable(network: Network) {
        lastNetworkInfo = updateNetworkInfo(lastNetworkInfo)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        lastNetworkInfo = updateNetworkInfo(lastNetworkInfo)
    }

    // compares the current network state with the previous snapshot and notifies the callback of changes

    private fun updateNetworkInfo(networkInfoSnapshot: NetworkInfoSnapshot): NetworkInfoSnapshot {
        val newType = networkInfoSource.networkType()
        val newSubtype = networkInfoSource.networkSubtype()
        val newRoaming = networkInfoSource.isRoaming()
        val newDetails = NetworkDetails(newType, newSubtype, newRoaming)
        val newStrength = networkInfoSource.signalLevel() ?: -1
        // Strength is left out, so a change in signal level alone never triggers
        // onNetworkDetailsChanged; for example, roaming going from false to true with the same
        // type and subtype does trigger it.
        val detailsChanged =
            newType != networkInfoSnapshot.details.networkType ||
            newSubtype != networkInfoSnapshot.details.networkSubtype ||
            newRoaming != networkInfoSnapshot.details.isRoaming
        if (detailsChanged) {
            synchronized(lock) {
                callback?.onNetworkDetailsChanged(newDetails)
            }
        }
        val strengthChanged = notifyOnChange && newStrength != networkInfoSnapshot.strength
        if (strengthChanged) {
            synchronized(lock) { callback?.onStateChanged(newStrength, "NETWORK_STATE_CHANGED", null) }
        }
        // A fresh snapshot is returned even when nothing changed, so the next comparison is always
        // against the latest readings.
        return NetworkInfoSnapshot(newDetails, newStrength)
    }

    /**
     * The detected event is sent before the initial state event, inside one lock so that no
     * callback swap can happen between them.
     */
    private fun notifyDetected(networkInfoSnapshot: NetworkInfoSnapshot, methodology: String) {
        synchronized(lock) {
            callback?.onNetworkDetected("NETWORK_DETECTED", networkInfoSnapshot.details, methodology)
            callback?.onStateChanged(networkInfoSnapshot.strength, "NETWORK_STATE_DETECTED", methodology)
        }
    }
}
