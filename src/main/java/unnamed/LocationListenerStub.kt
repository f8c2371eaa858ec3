package unnamed

import android.location.Location
import android.os.Binder
import android.os.Parcel

/** The binder that the location service calls back: each call carries a location (or none) for the callback. */
class LocationListenerStub(@JvmField val kind: Int, private val callback: LocationCallback) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes above LAST_CALL_TRANSACTION are system calls such as ping, so they are left to
        // Binder.
        if (code > LAST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        // Every user code is treated as a location call; the code itself is not read.
        callback.deliver(ParcelUtils.readParcelable(data, Location.CREATOR))
        return true
    }
}
