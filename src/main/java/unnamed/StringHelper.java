package unnamed;

/** The SDK's string helpers. */
public final class StringHelper {
    private StringHelper() {
    }

    /** The prefix followed by the index, such as "UPLOAD-THREAD-0". */
    public static String indexedName(int index, String prefix) {
        return prefix + index;
    }

    public static String concat(String first, String second) {
        // A null joins as the text "null": null and "x" give "nullx".
        return first + second;
    }
}
