package unnamed;

import java.util.EnumMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grades measurements against the threshold of each grade: download and upload in kbps (reached at
 * or above), ping in ms (reached at or below). A threshold is kept as a result row holding the three
 * values.
 */
public final class PerformanceCalculator {
    /**
     * Checked best first; POOR and ROCKET are not in it, so POOR is the fallback.
     */
    private static final Performance[] GRADES = {Performance.AWESOME, Performance.VERY_GOOD, Performance.OK};

    public final EnumMap<Performance, SpeedResultData> thresholds = new EnumMap<>(Performance.class);

    /** Reads {"AWESOME": {"download": .., "upload": .., "ping": ..}, ...}. */
    public PerformanceCalculator(JSONObject json) throws JSONException {
        for (Performance performance : Performance.values()) {
            // A grade missing from the JSON is skipped, but a present grade needs all three
            // values.
            JSONObject values = json.optJSONObject(performance.name());
            if (values != null) {
                SpeedResultData threshold = new SpeedResultData();
                threshold.download = values.getLong("download");
                threshold.upload = values.getLong("upload");
                threshold.ping = values.getLong("ping");
                thresholds.put(performance, threshold);
            }
        }
    }

    public SpeedResultData getThreshold(Performance performance) {
        return thresholds.get(performance);
    }

    public Performance getPerformance(long value, MeasurementType type) {
        for (Performance grade : GRADES) {
            // Every grade in GRADES needs a threshold, or this dereferences null.
            SpeedResultData threshold = thresholds.get(grade);
            boolean reached;
            if (type == MeasurementType.LATENCY) {
                // Lower ping is better. Example: ping 40 against a threshold of 50 reaches it.
                reached = value <= threshold.ping;
            } else {
                // Any type other than LATENCY and DOWNLOAD is compared with the upload threshold.
                reached = value >= (type == MeasurementType.DOWNLOAD ? threshold.download : threshold.upload);
            }
            if (reached) {
                return grade;
            }
        }
        return Performance.POOR;
    }

    /** The worst of the result's download, upload and ping grades. */
    public Performance getOverall(SpeedResultData result) {
        Performance download = getPerformance(result.download, MeasurementType.DOWNLOAD);
        Performance upload = getPerformance(result.upload, MeasurementType.UPLOAD);
        Performance ping = getPerformance(result.ping, MeasurementType.LATENCY);
        // A higher value is a worse grade. Example: download AWESOME, upload OK and ping VERY_GOOD
        // give OK.
        Performance worst = download.getValue() > upload.getValue() ? download : upload;
        return ping.getValue() > worst.getValue() ? ping : worst;
    }

    /** True when the result reaches every value of the ROCKET threshold. */
    public boolean isRocket(SpeedResultData result) {
        SpeedResultData rocket = thresholds.get(Performance.ROCKET);
        // Without a result or a ROCKET threshold this is false, and a ping of 0 or less never
        // counts.
        return result != null && rocket != null && result.download >= rocket.download
                && result.upload >= rocket.upload && result.ping > 0 && result.ping <= rocket.ping;
    }
}
