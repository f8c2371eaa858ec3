package unnamed;

import android.media.AudioManager;

/** Media helpers of the library copies: the audio manager once it is read, and closing a source. */
public final class MediaUtil {
    /**
     * This stays null until it is assigned. Being static, one instance serves the whole process.
     */
    public static AudioManager audioManager;

    private MediaUtil() {
    }

    /** Closes the source, ignoring a failure to close it. */
    public static void closeQuietly(UpstreamSource source) {
        Checks.closeQuietly(source);
    }
}
