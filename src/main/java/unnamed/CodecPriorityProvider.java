package unnamed;

/** Ranks a codec (higher first). */
public interface CodecPriorityProvider {
    /**
     * Takes an Object; callers pass a codec info.
     */
    int codecPriority(Object codecInfo);
}
