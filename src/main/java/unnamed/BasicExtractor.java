package unnamed;

/** The extractor made when no other is asked for (library copy). */
public final class BasicExtractor implements StreamExtractor {
}
