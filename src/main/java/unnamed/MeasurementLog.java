package unnamed;

import android.util.Log;

import java.util.Arrays;

/** Measurement's log, one channel per level. */
public final class MeasurementLog {
    /** One level of the log: each call logs its arguments. */
    public static final class Channel {
        public final int priority;

        public Channel(int priority) {
            this.priority = priority;
        }

        public void log(Object... args) {
            // Every level logs under the one tag "Measurement", with the arguments shown as an
            // array, e.g. "[start, 3]".
            Log.println(priority, "Measurement", Arrays.toString(args));
        }
    }

    public final Channel error = new Channel(Log.ERROR);
    public final Channel warn = new Channel(Log.WARN);
    public final Channel info = new Channel(Log.INFO);
    public final Channel debug = new Channel(Log.DEBUG);
    public final Channel verbose = new Channel(Log.VERBOSE);

    /** The app id as it is logged; null stays null. */
    public static Object formatAppId(String appId) {
        // The id is logged unchanged; nothing is masked or shortened.
        return appId;
    }
}
