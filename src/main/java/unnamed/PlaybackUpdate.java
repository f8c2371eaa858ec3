package unnamed;

/**
 * A player state from the playback thread (library copy): the operations it acknowledges, and
 * whether the position jumped, and why.
 */
public final class PlaybackUpdate {
    public final Object state;
    /**
     * acks is the number of operations this update acknowledges.
     */
    public final int acks;
    public final boolean hasDiscontinuity;
    public final int reason;

    public PlaybackUpdate(Object state, int acks, boolean hasDiscontinuity, int reason) {
        this.state = state;
        this.acks = acks;
        this.hasDiscontinuity = hasDiscontinuity;
        this.reason = reason;
    }
}
