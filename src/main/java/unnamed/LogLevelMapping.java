/*
 * Builds a table from LogLevel ordinal to case number: DEBUG 1, INFO 2, WARNING 3, ERROR 4. Any
 * other level stays 0, and a missing constant is skipped rather than failing class setup.
 */
package unnamed;

public abstract class LogLevelMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[LogLevel.values().length];
        try {
            mapping[LogLevel.DEBUG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LogLevel.INFO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LogLevel.WARNING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[LogLevel.ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
