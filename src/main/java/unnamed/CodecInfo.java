package unnamed;

import android.media.MediaCodecInfo;

/** A media codec: its name, capabilities and whether it can run with no output surface (media3's MediaCodecInfo). */
public final class CodecInfo {
    public final String name;
    public final MediaCodecInfo.CodecCapabilities capabilities;
    public final boolean detachedSurfaceSupported;

    /**
     * Takes only the name, capabilities and detached-surface flag of media3's info.
     */
    public CodecInfo(androidx.media3.exoplayer.mediacodec.MediaCodecInfo info) {
        this.name = info.name;
        this.capabilities = info.capabilities;
        this.detachedSurfaceSupported = info.detachedSurfaceSupported;
    }
}
