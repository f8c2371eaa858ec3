package unnamed;

import androidx.media3.common.Metadata;

/** The frames of an ID3 tag (media3's Metadata entries). */
public final class Id3Metadata {
    public final Metadata.Entry[] entries;

    public Id3Metadata(Metadata metadata) {
        // A null result from the decoder gives an empty array.
        entries = new Metadata.Entry[metadata == null ? 0 : metadata.length()];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = metadata.get(i);
        }
    }
}
