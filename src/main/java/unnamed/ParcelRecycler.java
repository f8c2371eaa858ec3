package unnamed;

import android.media.MediaCodecInfo;
import android.os.Parcel;

/** Parcel helpers, and the performance point (720p at 60 fps) that a decoder must cover to count as fast. */
public final class ParcelRecycler {
    private static MediaCodecInfo.VideoCapabilities.PerformancePoint targetPoint;

    private ParcelRecycler() {
    }

    public static synchronized void prepare() {
        // Created once, on the first prepare; getTargetPoint returns null until prepare has run.
        if (targetPoint == null) {
            targetPoint = new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
        }
    }

    public static synchronized MediaCodecInfo.VideoCapabilities.PerformancePoint getTargetPoint() {
        return targetPoint;
    }

    public static void recycle(Parcel parcel) {
        parcel.recycle();
    }

    /** Reads past the next value of the parcel. */
    public static void skipValue(Parcel parcel) {
        // The value is read and dropped, leaving the parcel just past it.
        parcel.readValue(ParcelRecycler.class.getClassLoader());
    }
}
