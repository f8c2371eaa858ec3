package unnamed

import android.os.Build

/**
 * The device's hardware: its maker and model. Made from the network resources, it is the fetcher of
 * connection details that the video test is given.
 */
class DeviceHardware(@JvmField val source: Any?) {
    /**
     * Both values are read from Build on each call; source plays no part in them.
     */
    fun manufacturer(): String = Build.MANUFACTURER

    fun model(): String = Build.MODEL
}
