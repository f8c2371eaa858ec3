package unnamed;

import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.text.SubtitleParser;

/** The MP4 extractor with its subtitle parsers and flags: media3's Mp4Extractor does the work. */
public final class ConfigurableExtractor implements StreamExtractor {
    public final Mp4Extractor extractor;

    public ConfigurableExtractor(SubtitleParser.Factory subtitleParserFactory, int flags) {
        // A new Mp4Extractor per instance, since an extractor keeps state for the stream it reads.
        this.extractor = new Mp4Extractor(subtitleParserFactory, flags);
    }
}
