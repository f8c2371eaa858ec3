package unnamed;

/** The container's logger: logs messages at its level or above; this plain one shows nothing. */
public class KoinLogger {
    public LogLevel level = LogLevel.NONE;

    public boolean isAt(LogLevel messageLevel) {
        // Levels compare by declaration order: a message passes when its level is at or after the
        // set one.
        return level.compareTo(messageLevel) <= 0;
    }

    /**
     * Empty here; a subclass overrides it to output.
     */
    public void display(LogLevel messageLevel, String message) {
    }

    public void log(LogLevel messageLevel, String message) {
        if (isAt(messageLevel)) {
            display(messageLevel, message);
        }
    }
}
