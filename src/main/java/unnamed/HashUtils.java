package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's small helpers. */
public final class HashUtils {
    private HashUtils() {
    }

    /** Reports a JSON error and gives an empty object in place of the one that failed. */
    public static JSONObject reportJsonError(ErrorReporter reporter, JSONException e) {
        reporter.logException(e);
        // The empty object lets the caller go on without the fields that failed.
        return new JSONObject();
    }

    /** The text followed by the number ("at index " and 3 give "at index 3"). */
    public static String concat(int value, String text) {
        // No space is added, so the text must end with its own separator.
        return text + value;
    }

    /** value less the paint's stroke width divided by divisor: where a stroke of that paint stays inside an edge. */
    public static float scaledOffset(float divisor, float value, android.graphics.Paint paint) {
        // A stroke of 4 with divisor 2 turns 50 into 48, keeping half the stroke inside the edge.
        return value - paint.getStrokeWidth() / divisor;
    }
}
