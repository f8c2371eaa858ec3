package unnamed;

import java.util.Random;

/** The random generator that views share. */
public final class RandomUtils {
    /**
     * java.util.Random may be shared across threads, though heavy use from many threads contends
     * on its seed.
     */
    public static final Random RANDOM = new Random();

    private RandomUtils() {
    }
}
