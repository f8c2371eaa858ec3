package unnamed;

import android.text.format.DateUtils;

import meteor.test.and.grade.internet.connection.speed.Application;

/**
 * A result with what its details and share screens show: its grades and their colours, how long ago
 * it was measured, whether its name is being edited, and the grade thresholds.
 */
public final class ShareParams {
    /**
     * Not final, but the grades, colours and timeAgo below are computed once here and do not
     * follow a later change of result.
     */
    public SpeedResultData result;
    public boolean editing;
    public final PerformanceCalculator thresholds;
    public final Performance downloadPerformance;
    public final Performance uploadPerformance;
    public final Performance pingPerformance;
    /** The general grade: ROCKET for a rocket result, else the worst of the three. */
    public final Performance performance;
    public final int downloadColor;
    public final int uploadColor;
    public final int pingColor;
    public final String timeAgo;

    /** fromHistory is true for a stored result opened from the history, false for a fresh one. */
    public ShareParams(SpeedResultData result, boolean fromHistory) {
        this.result = result;
        thresholds = Application.getPerformanceProvider().calculator;
        if (thresholds.isRocket(result)) {
            // A rocket result skips the thresholds: all four grades are ROCKET, so all three
            // colours match.
            downloadPerformance = uploadPerformance = pingPerformance = performance = Performance.ROCKET;
        } else {
            downloadPerformance = thresholds.getPerformance(result.download, MeasurementType.DOWNLOAD);
            uploadPerformance = thresholds.getPerformance(result.upload, MeasurementType.UPLOAD);
            // Ping is graded against the LATENCY thresholds.
            pingPerformance = thresholds.getPerformance(result.ping, MeasurementType.LATENCY);
            performance = thresholds.getOverall(result);
        }
        ColorScheme colors = ColorScheme.INSTANCE;
        downloadColor = colors.getColorForPerformance(downloadPerformance);
        uploadColor = colors.getColorForPerformance(uploadPerformance);
        pingColor = colors.getColorForPerformance(pingPerformance);
        // result.time is read as epoch milliseconds and compared with the clock at construction,
        // e.g. "5 minutes ago"; the text does not refresh.
        timeAgo = DateUtils.getRelativeTimeSpanString(result.time).toString();
    }
}
