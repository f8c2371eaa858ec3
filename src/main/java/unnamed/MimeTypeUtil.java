package unnamed;

import androidx.media3.common.MimeTypes;

/** MIME types in their usual form (media3's MimeTypes). */
public final class MimeTypeUtil {
    private MimeTypeUtil() {
    }

    public static String normalize(String mimeType) {
        // Alternative names map to media3's usual one, and other types come back unchanged.
        return MimeTypes.normalizeMimeType(mimeType);
    }
}
