package unnamed;

/** The input that a ValueExtractor reads. */
public interface ExtractionInput {
}
