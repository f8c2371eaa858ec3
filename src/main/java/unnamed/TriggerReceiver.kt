package unnamed

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat

/**
 * The SDK's receiver of the system's network and Wi-Fi broadcasts: each change reaches its
 * component's onTrigger as a trigger (NetworkState, PlaybackTrigger). It is registered in code when
 * the SDK starts and kept in the component's receiver group, which the SDK's teardown unregisters.
 */
class TriggerReceiver : ServiceBroadcastReceiver() {
    @Suppress("DEPRECATION")
    override fun onReceiveIntent(context: Context, intent: Intent) {
        // Only the two actions in the registered filter give a trigger; any other action returns
        // without calling onTrigger.
        val trigger = when (intent.action) {
            // A missing EXTRA_NO_CONNECTIVITY reads as false, so it counts as connected.
            ConnectivityManager.CONNECTIVITY_ACTION -> if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                NetworkState.DISCONNECTED.triggerType
            } else {
                NetworkState.CONNECTED.triggerType
            }
            // Only WIFI_STATE_ENABLED maps to ON. Every other state, and a missing extra (read as
            // 0), maps to OFF.
            WifiManager.WIFI_STATE_CHANGED_ACTION -> if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED) {
                PlaybackTrigger.ON.triggerType
            } else {
                PlaybackTrigger.OFF.triggerType
            }
            else -> return
        }
        serviceLocator.onTrigger(trigger)
    }

    companion object {
        /** Registers a receiver with the component's receiver group, for its context. */
        @JvmStatic
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        fun register(component: AppComponent) {
            val group = component.receiverGroup()
            val receiver = TriggerReceiver()
            // One filter carries both actions, so a single registration receives both broadcasts.
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION).apply { addAction(WifiManager.WIFI_STATE_CHANGED_ACTION) }
            // The registration and its entry are made together under the group's lock, so code
            // holding that lock sees both or neither.
            synchronized(group.lock as ReceiverLock) {
                ContextCompat.registerReceiver(
                    group.context as Context, receiver, filter,
                    if (receiver.isExported) ContextCompat.RECEIVER_EXPORTED else ContextCompat.RECEIVER_NOT_EXPORTED,
                )
                (group.entries as ArrayList<ReceiverEntry>).add(ReceiverEntry(receiver))
            }
        }
    }
}
