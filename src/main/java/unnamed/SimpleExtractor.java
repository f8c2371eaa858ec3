package unnamed;

/** An extractor that needs no setting (library copy). */
public final class SimpleExtractor implements StreamExtractor {
}
