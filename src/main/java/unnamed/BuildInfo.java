package unnamed;

import androidx.media3.common.util.Util;

/** The device's description, as media3 writes it in its logs. */
public final class BuildInfo {
    /**
     * Read once, when this class loads.
     */
    public static final String description = Util.DEVICE_DEBUG_INFO;

    private BuildInfo() {
    }
}
