/*
 * Builds the lookup table TRACK_TYPE_MAP, with one slot per element of AppUtils.ONE_TO_SEVEN. It
 * maps index 0 to 6, 1 to 7, 2 to 3, 3 to 1, 4 to 2, 5 to 4 and 6 to 5. Any slots past index 6
 * stay 0.
 */
package unnamed;

/**
 * Enum to ordinal map.
 */
public abstract class EnumOrdinalMap {
    public static final int[] TRACK_TYPE_MAP;
    static {
        // The source array needs at least seven elements for every assignment below to fit.
        TRACK_TYPE_MAP = new int[AppUtils.ONE_TO_SEVEN.clone().length];
        try {
            TRACK_TYPE_MAP[3] = 1;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            TRACK_TYPE_MAP[4] = 2;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            TRACK_TYPE_MAP[2] = 3;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            TRACK_TYPE_MAP[5] = 4;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            TRACK_TYPE_MAP[6] = 5;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            TRACK_TYPE_MAP[0] = 6;
        } catch (NoSuchFieldError ignored) {

        }
        try {
            TRACK_TYPE_MAP[1] = 7;
        } catch (NoSuchFieldError ignored) {

        }

    }
}
