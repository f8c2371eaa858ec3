package unnamed

import android.os.Parcel
import android.os.Parcelable

/** Writes and reads a parcelable that may be null (a flag, then its fields). */
object ParcelUtils {
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            // A 0 flag stands for null; readParcelable reads the same flag first.
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }

    @JvmStatic
    fun <T> readParcelable(parcel: Parcel, creator: Parcelable.Creator<T>): T? =
        if (parcel.readInt() == 0) null else creator.createFromParcel(parcel)
}
