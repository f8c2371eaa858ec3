package unnamed;

import androidx.media3.extractor.text.SubtitleParser;

/** The subtitle parsers that extractors use by default: none (subtitles are passed on as they are). */
public final class ExtractorDefaults {
    /**
     * UNSUPPORTED parses no subtitle format, so subtitle tracks are passed on without being
     * parsed.
     */
    public static final SubtitleParser.Factory DEFAULT = SubtitleParser.Factory.UNSUPPORTED;

    /**
     * Holds only a constant and is never instantiated.
     */
    private ExtractorDefaults() {
    }
}
