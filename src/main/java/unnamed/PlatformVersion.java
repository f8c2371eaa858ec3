package unnamed;

/** Whether the platform is a modern one: Android 8 (API 26) or later (Play services' PlatformVersion). */
public final class PlatformVersion {
    private PlatformVersion() {
    }

    public static boolean isModern() {
        // Delegates the whole check to Play services.
        return com.google.android.gms.common.util.PlatformVersion.isAtLeastO();
    }
}
