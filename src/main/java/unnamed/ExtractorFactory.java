package unnamed;

/** Makes the extractors that read a media container. */
public interface ExtractorFactory {
    /**
     * Gives the extractors to try on a container; an empty array leaves none to read it.
     */
    StreamExtractor[] createExtractors();
}
