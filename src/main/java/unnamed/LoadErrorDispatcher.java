/*
 * Holds one load error's data and replays it to a listener along one of two paths, chosen by what
 * eventTarget holds. accept treats the target as an EventDispatcher and calls the listener's
 * onLoadError with the dispatcher's window index and period id plus the stored fields. invoke
 * treats it as an EventTime and passes it, the stored fields and the listener to
 * DefaultAnalyticsCollector.O. Each instance therefore suits only the path that matches its
 * target.
 */
package unnamed;

import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.io.IOException;

/**
 * Dispatches load error events to listeners.
 */
public final class LoadErrorDispatcher implements Consumer, Dispatchable {

    public final Object eventTarget; // EventDispatcher or EventTime
    public final MediaLoadData mediaLoadData;
    public final MediaPeriodId loadEventInfo;
    public final IOException loadException;
    public final boolean wasCanceled;

    public LoadErrorDispatcher(Object eventTarget, MediaLoadData mediaLoadData, MediaPeriodId loadEventInfo, IOException loadException, boolean wasCanceled) {
        this.eventTarget = eventTarget;
        this.mediaLoadData = mediaLoadData;
        this.loadEventInfo = loadEventInfo;
        this.loadException = loadException;
        this.wasCanceled = wasCanceled;
    }

    @Override
    public void accept(Object listener) {
        // A target of the other type makes this cast throw ClassCastException.
        EventDispatcher eventDispatcher = (EventDispatcher) eventTarget;
        ((AnalyticsListener) listener).onLoadError(
            eventDispatcher.windowIndex,
            eventDispatcher.periodId,
            mediaLoadData,
            loadEventInfo,
            loadException,
            wasCanceled);
    }

    @Override
    public void invoke(Object listener) {
        // Here the target must be an EventTime, or the cast throws ClassCastException.
        EventTime eventTime = (EventTime) eventTarget;
        DefaultAnalyticsCollector.O(
            eventTime,
            mediaLoadData,
            loadEventInfo,
            loadException,
            wasCanceled,
            (AnalyticsEvent) listener);
    }
}
