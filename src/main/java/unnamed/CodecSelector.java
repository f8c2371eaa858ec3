package unnamed;

import androidx.media3.common.Format;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;

/** The device's decoders of a MIME type (media3's MediaCodecUtil). */
public final class CodecSelector {
    private CodecSelector() {
    }

    public static List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws DecoderQueryException {
        try {
            List<CodecInfo> infos = new ArrayList<>();
            // Keeps the order in which media3 returns the decoders.
            for (MediaCodecInfo info : MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling)) {
                infos.add(new CodecInfo(info));
            }
            return infos;
        } catch (MediaCodecUtil.DecoderQueryException e) {
            // Wrapped, so callers handle a single exception type from this package.
            throw new DecoderQueryException(e);
        }
    }

    /** The other MIME type whose decoders can play this format too, or null. */
    public static String getAlternativeMimeType(TrackFormat format) {
        // Only the sample MIME type is copied into the format; every other field stays unset.
        return MediaCodecUtil.getAlternativeCodecMimeType(new Format.Builder().setSampleMimeType(format.mimeType).build());
    }
}
