package unnamed;

import androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.io.IOException;

/**
 * Stand-in for the app's build of media3's DefaultAnalyticsCollector, whose obfuscated static
 * members O and n0 (the bodies of its event lambdas) the served class lacks: each hands one event
 * to an analytics listener.
 */
public final class DefaultAnalyticsCollector {
    private DefaultAnalyticsCollector() {
    }

    public static void O(EventTime eventTime, MediaLoadData mediaLoadData, MediaPeriodId loadEventInfo, IOException error, boolean wasCanceled, AnalyticsEvent listener) {
        listener.onLoadError(eventTime, mediaLoadData, loadEventInfo, error, wasCanceled);
    }

    public static void n0(EventTime eventTime, PeriodInfo item, int reason, AnalyticsEvent listener) {
        listener.onMediaItemTransition(eventTime, item, reason);
    }
}
