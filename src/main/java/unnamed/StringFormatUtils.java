/*
 * Appends a number and then a suffix to the caller's builder, and returns all of that builder's
 * text.
 */
package unnamed;

/** String building helpers. */
public final class StringFormatUtils {
    private StringFormatUtils() {
    }

    public static String appendLong(StringBuilder builder, long value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
