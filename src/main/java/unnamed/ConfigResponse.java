package unnamed;

import com.google.common.primitives.Ints;

/** Narrows a long to an int, saturating at the int range (Guava's Ints). */
public final class ConfigResponse {
    private ConfigResponse() {
    }

    public static int saturatedCast(long value) {
        return Ints.saturatedCast(value);
    }
}
