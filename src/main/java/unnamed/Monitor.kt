package unnamed

import android.telephony.ServiceState

/** Watches the device: its events, and the value that a service state carries after its 5G fields. */
interface Monitor {
    fun onEvent(code: Int, payload: Any?)
    /**
     * Null stands for no value found, as with a null state.
     */
    fun readServiceStateValue(state: ServiceState?): Int?
}
