/*
 * Packs an int and two objects into one action that runs either as a Consumer or as a Callable. In
 * invoke, kind 0 hands an event time, period info and the index to DefaultAnalyticsCollector.n0,
 * and every other kind reports a position discontinuity to a player listener. call ignores kind
 * and always reads first and second as connectivity info and an item entry.
 */
package unnamed;

import androidx.media3.common.Player.PositionInfo;
import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;

import java.util.concurrent.Callable;

public final class AnalyticsEventAction implements Consumer, Callable {
    public final int index;
    public final Object first;
    public final Object second;
    /**
     * Only 0 is tested; any other value takes the discontinuity branch in invoke.
     */
    public final int kind;

    /**
     * Fixes kind at 1, with index holding the discontinuity reason.
     */
    public AnalyticsEventAction(PositionInfo oldPosition, PositionInfo newPosition, int reason) {
        this.kind = 1;
        this.index = reason;
        this.first = oldPosition;
        this.second = newPosition;
    }

    @Override // unnamed.Callable
    public Object call() {
        ConnectivityInfo connectivityInfo = (ConnectivityInfo) this.first;
        ItemEntry itemEntry = (ItemEntry) this.second;
        ((AppComponents) connectivityInfo.components).attach(itemEntry, this.index + 1, false);
        return null;
    }

    @Override // unnamed.Consumer
    public void invoke(Object object) {
        switch (this.kind) {
            case 0:
                DefaultAnalyticsCollector.n0((EventTime) this.first, (PeriodInfo) this.second, this.index, (AnalyticsEvent) object);
                return;
            default:
                PositionInfo oldPosition = (PositionInfo) this.first;
                PositionInfo newPosition = (PositionInfo) this.second;
                int reason = this.index;
                PlayerListener playerListener = (PlayerListener) object;
                // Both overloads get the same reason, the reason-only one first.
                playerListener.onPositionDiscontinuity(reason);
                playerListener.onPositionDiscontinuity(oldPosition, newPosition, reason);
                return;
        }
    }

    /**
     * The parameter order is index then kind, unlike the field order.
     */
    public AnalyticsEventAction(int index, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.index = index;
    }
}
