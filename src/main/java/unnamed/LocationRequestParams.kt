package unnamed

import android.os.Parcel
import android.os.Parcelable

/** A location request: the longest age of a location (ms), its granularity, whether it bypasses the throttle, and who asks. */
class LocationRequestParams(
    @JvmField val maxUpdateAgeMillis: Long,
    @JvmField val granularity: Int,
    @JvmField val bypass: Boolean,
    @JvmField val impersonation: Parcelable?,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * The field order is the wire format (long, int, int flag, parcelable), and a reader must
     * follow it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(maxUpdateAgeMillis)
        dest.writeInt(granularity)
        // The boolean is written as an int, 1 or 0.
        dest.writeInt(if (bypass) 1 else 0)
        ParcelUtils.writeParcelable(dest, impersonation)
    }
}
