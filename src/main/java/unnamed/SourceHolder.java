package unnamed;

/** One source of a player's playlist and its timeline (library copy). */
public final class SourceHolder {
    /**
     * Null until a timeline is set for this source.
     */
    public MediaTimeline timeline;
}
