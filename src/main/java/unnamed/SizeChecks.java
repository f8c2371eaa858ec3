/*
 * Rejects a negative size with an IllegalArgumentException naming it. Zero or more is returned
 * unchanged; for example, -3 throws.
 */
package unnamed;

/** Checks of sizes. */
public final class SizeChecks {
    private SizeChecks() {
    }

    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
