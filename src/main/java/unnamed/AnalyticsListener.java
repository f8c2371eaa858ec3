/*
 * Receives load and format events for media periods. Each event carries an int index, a
 * StreamPeriod event time and a Media3 MediaPeriodId. Load events add MediaLoadData. The error
 * event also gets the IOException and a canceled flag, and the start event gets an attempt count.
 */
package unnamed;

import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.io.IOException;

public interface AnalyticsListener {
    void onDownstreamFormatChanged(int index, StreamPeriod eventTime, MediaPeriodId period);

    void onLoadCanceled(int index, StreamPeriod eventTime, MediaLoadData mediaLoadData, MediaPeriodId period);

    void onLoadCompleted(int index, StreamPeriod eventTime, MediaLoadData mediaLoadData, MediaPeriodId period);

    void onLoadError(int index, StreamPeriod eventTime, MediaLoadData mediaLoadData, MediaPeriodId period, IOException exception, boolean canceled);

    void onLoadStarted(int index, StreamPeriod eventTime, MediaLoadData mediaLoadData, MediaPeriodId period, int attempt);

    void onUpstreamDiscarded(int index, StreamPeriod eventTime, MediaPeriodId period);
}
