package unnamed;

/** Measurement's shared parts: its worker, log, parameter helpers and formatter. */
public final class MeasurementRuntime {
    /** Formats ids and names for the log. */
    public static final class Formatter {
        public String format(String value) {
            // Values reach the log unchanged.
            return value;
        }

        public String formatParamName(String name) {
            return name;
        }
    }

    public final WorkerScheduler scheduler = new WorkerScheduler();
    public final MeasurementLog logger = new MeasurementLog();
    public final MeasurementUtils utils = new MeasurementUtils();
    public final Formatter formatter = new Formatter();

    /** Fails when a part is missing. */
    public static void checkInitialized(Object part) {
        // A null part fails at once with IllegalStateException, before any caller uses it.
        if (part == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /**
     * This is the same check as checkInitialized: only a null part fails.
     */
    public static void checkLoaded(Object part) {
        checkInitialized(part);
    }
}
