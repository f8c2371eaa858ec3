package unnamed;

import androidx.media3.extractor.metadata.id3.Id3Decoder;

/** Decodes an ID3 tag with media3's Id3Decoder: every frame, or none when given the default filter. */
public final class Id3Parser {
    public static final Assertions defaultAssertions = Assertions.INSTANCE;

    private final Id3Decoder decoder;

    public Id3Parser(Assertions filter) {
        // A null filter decodes every frame. Any non-null filter drops every frame.
        decoder = filter == null ? new Id3Decoder() : new Id3Decoder(Id3Decoder.NO_FRAMES_PREDICATE);
    }

    public Id3Metadata decode(byte[] data, int size) {
        return new Id3Metadata(decoder.decode(data, size));
    }
}
