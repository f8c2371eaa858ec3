package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager

/**
 * The device's current network as the system tells it, and the registry of the SDK's network
 * callbacks (connectivityRegistry).
 */
open class NetworkInfoSource(context: Context) {
    val connectivityManager: ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)
    private val telephonyManager = context.getSystemService(TelephonyManager::class.java)
    private val networkCallbacks = HashMap<NetworkCallbackListener, ConnectivityManager.NetworkCallback>()
    private val defaultCallbacks = HashMap<NetworkCallbackListener, ConnectivityManager.NetworkCallback>()

    /**
     * Returns this same instance: the registry and the state source are one object.
     */
    val connectivityRegistry get() = this

    /** The ConnectivityManager type of the active network, -1 without one. */
    @Suppress("DEPRECATION")
    fun networkType(): Int = connectivityManager.activeNetworkInfo?.type ?: -1

    fun currentNetworkType() = networkType()

    /**
     * Gives -1 without an active network, like networkType.
     */
    @Suppress("DEPRECATION")
    fun networkSubtype(): Int = connectivityManager.activeNetworkInfo?.subtype ?: -1

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected ?: false

    @Suppress("DEPRECATION")
    fun isRoaming(): Boolean = connectivityManager.activeNetworkInfo?.isRoaming ?: false

    /** The cellular signal level (0-4), or null when the system gives none. */
    fun signalLevel(): Int? = try {
        // A null manager or a null signal strength also gives null.
        telephonyManager?.signalStrength?.level
    } catch (e: SecurityException) {
        // A SecurityException from the system is read as no level.
        null
    }

    fun registerNetworkCallback(listener: NetworkCallbackListener) {
        // Each listener's callback is kept so that unregistering can hand the same object back to
        // the system.
        val callback = forward(listener)
        // The map is locked only while it is written; the system call happens outside the lock.
        synchronized(networkCallbacks) { networkCallbacks[listener] = callback }
        // A request with no settings of its own, so the builder's defaults decide which networks
        // are reported.
        connectivityManager.registerNetworkCallback(android.net.NetworkRequest.Builder().build(), callback)
    }

    fun registerDefaultNetworkCallback(listener: NetworkCallbackListener) {
        val callback = forward(listener)
        synchronized(defaultCallbacks) { defaultCallbacks[listener] = callback }
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    fun unregisterNetworkCallback(listener: NetworkCallbackListener) {
        // Only a registered listener is unregistered; an unknown one does nothing.
        synchronized(networkCallbacks) { networkCallbacks.remove(listener) }?.let { connectivityManager.unregisterNetworkCallback(it) }
    }

    fun unregisterDefaultNetworkCallback(listener: NetworkCallbackListener) {
        // A default callback is removed with the same unregisterNetworkCallback call.
        synchronized(defaultCallbacks) { defaultCallbacks.remove(listener) }?.let { connectivityManager.unregisterNetworkCallback(it) }
    }

    /**
     * Only availability and capability changes are passed on; losses and other events are not.
     */
    private fun forward(listener: NetworkCallbackListener) = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = listener.onAvailable(network)

        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) =
            listener.onCapabilitiesChanged(network, networkCapabilities)
    }
}

/** The SDK's network state, as the jobs read it. */
typealias NetworkStateRepository = NetworkInfoSource

/** Told when a network becomes available. */
interface NetworkEventListener {
    fun onAvailable(network: Network)
}

/** Told of a network's events, as the system's network callback tells them. */
interface NetworkCallbackListener : NetworkEventListener {
    fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities)
}

/** A network's type, subtype and roaming state. */
data class NetworkDetails(val networkType: Int, val networkSubtype: Int, val isRoaming: Boolean)

/** A network's details and signal strength at one time. */
class NetworkInfoSnapshot(val details: NetworkDetails, val strength: Int)

/** Told what NetworkStateDetector finds. */
interface NetworkStateCallback {
    fun onNetworkDetected(event: String, details: NetworkDetails, methodology: String)

    fun onNetworkDetailsChanged(details: NetworkDetails)

    fun onStateChanged(strength: Int, event: String, methodology: String?)
}
