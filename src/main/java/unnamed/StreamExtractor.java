package unnamed;

/** An extractor of the samples of a media container (a renamed copy of media3's Extractor). */
public interface StreamExtractor {
}
