package unnamed;

/** What a player plays (library copy): its timeline, period and positions. */
public final class PlayerState {
    public final MediaTimeline timeline;
    public final PeriodId periodId;
    public final long contentPositionUs;
    public final long startPositionUs;

    /**
     * Every field is final, so a change of state means a new PlayerState. Positions are in
     * microseconds.
     */
    public PlayerState(MediaTimeline timeline, PeriodId periodId, long contentPositionUs, long startPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.contentPositionUs = contentPositionUs;
        this.startPositionUs = startPositionUs;
    }
}
