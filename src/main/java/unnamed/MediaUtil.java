package unnamed;

import android.media.AudioManager;

/** Media helpers of the library copies: the audio manager once it is read. */
public final class MediaUtil {
    public static AudioManager audioManager;

    private MediaUtil() {
    }
}
