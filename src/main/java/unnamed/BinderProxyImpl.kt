package unnamed

import android.os.IBinder
import android.os.Parcel

/** Sends calls to a remote service's binder under its interface descriptor. */
class BinderProxyImpl(@JvmField val remote: IBinder, private val descriptor: String) {
    /**
     * The interface token must come first, since the remote checks it before reading the arguments
     * that the caller writes after.
     */
    fun obtainParcel(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    /** A one-way call: the parcel is recycled once sent. */
    fun send(code: Int, parcel: Parcel) {
        try {
            // A one-way call returns without waiting, so there is no reply parcel.
            remote.transact(code, parcel, null, IBinder.FLAG_ONEWAY)
        } finally {
            // The parcel is recycled even when transact throws. The caller must not touch it after
            // send.
            parcel.recycle()
        }
    }
}
