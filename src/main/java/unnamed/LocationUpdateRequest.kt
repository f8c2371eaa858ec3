package unnamed

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/** A request for location updates: its kind, the request, the listener's binder, and the pending intent and callback, if any. */
class LocationUpdateRequest(
    @JvmField val kind: Int,
    @JvmField val request: Parcelable?,
    @JvmField val listener: IBinder?,
    @JvmField val pendingIntent: Parcelable?,
    @JvmField val callback: IBinder?,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order is the wire format: kind, request, listener, pending intent, callback. A
     * null binder is written as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(kind)
        ParcelUtils.writeParcelable(dest, request)
        dest.writeStrongBinder(listener)
        ParcelUtils.writeParcelable(dest, pendingIntent)
        dest.writeStrongBinder(callback)
    }
}
