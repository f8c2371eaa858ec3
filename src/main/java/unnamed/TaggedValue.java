/*
 * Pairs a string with an int index. FIELD_KEY_FIRST and FIELD_KEY_SECOND are 0 and 1 written in
 * base 36, giving "0" and "1".
 */
package unnamed;

public final class TaggedValue {
    public static final String FIELD_KEY_FIRST;
    public static final String FIELD_KEY_SECOND;
    public final String value;
    public final int index;

    static {
        // Reading this field makes sure its class is initialized first.
        String ignored = PlayerUtil.TAG;
        FIELD_KEY_FIRST = Integer.toString(0, 36);
        FIELD_KEY_SECOND = Integer.toString(1, 36);
    }

    public TaggedValue(String value, int index) {
        this.value = value;
        this.index = index;
    }
}
