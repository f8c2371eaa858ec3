package unnamed;

/** Extracts a value from an input, between init and release. */
public interface ValueExtractor {
    Object extract(ExtractionInput input);

    void init();

    void release();
}
