package unnamed;

import java.util.Random;

/** The app's shared helpers. */
public final class PermissionUtils {
    public static final Random random = new Random();

    private PermissionUtils() {
    }
}
