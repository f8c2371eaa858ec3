/*
 * Answers whether runtime permissions are granted for the stored context, treating a result of 0
 * from JsArgs.checkPermission as granted.
 */
package unnamed;

import android.content.Context;

import java.util.Arrays;

public final class PermissionChecker {
    public final Context context;
    public final ConnectionInfoProvider config;

    public PermissionChecker(Context context, final ConnectionInfoProvider config) {
        super();
        context.getClass();
        config.getClass();
        this.context = context;
        this.config = config;
    }

    /**
     * True only when every permission passes, so an empty argument list returns true. A null
     * context logs a warning and returns false.
     */
    public final boolean hasPermissions(String... permissions) {
        String[] perms = Arrays.copyOf(permissions, permissions.length);
        Context context = this.context;
        if (context != null) {
            for (String permission : perms) {
                if (JsArgs.checkPermission(context, permission) != 0) {
                    return false;
                }
            }
            return true;
        }
        JsLogger.warn("Can't check permissions for null context");
        return false;
    }

    public final boolean hasLocationPermission() {
        boolean hasFine;
        hasFine = this.hasPermissions("android.permission.ACCESS_FINE_LOCATION");
        // Uses | rather than ||, so both checks always run; the result is true if either the fine
        // or the coarse permission is granted.
        return hasFine | (this.hasPermissions("android.permission.ACCESS_COARSE_LOCATION"));
    }
}
