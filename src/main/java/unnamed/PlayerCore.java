package unnamed;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A player's state on the application thread (library copy): the updates still to be
 * acknowledged, the discontinuity they carry, the masked position, its sources, and the listener
 * of its audio events.
 */
public final class PlayerCore {
    public PlayerState state;
    public int pendingAcks;
    public int pendingReason;
    public boolean hasPendingDiscontinuity;
    public int maskIndex = -1;
    public long maskPositionMs;
    public final List<SourceHolder> holders = new ArrayList<>();
    public final PeriodInfo periodScratch = new PeriodInfo();
    public final AudioRendererEventListener audioEvents;

    /**
     * Starts with no acknowledgements pending, no discontinuity and maskIndex at -1; audioEvents
     * stays the same listener for the core's life.
     */
    public PlayerCore(PlayerState state, AudioRendererEventListener audioEvents) {
        this.state = state;
        this.audioEvents = audioEvents;
    }

    /** Makes the new state the player's; the other values say how it came. */
    public void updateState(PlayerState newState, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason, boolean repeatCurrentMediaItem) {
        // Replacing the reference swaps the whole state at once, since every field of PlayerState
        // is final.
        state = newState;
    }
}
