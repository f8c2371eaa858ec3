/*
 * Checks runtime permissions against the given context; location counts as held when either fine
 * or coarse location is granted.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells which permissions the app holds. */
public final class PermissionHelper {
	public final Context context;

	public PermissionHelper(Context context) {
		this.context = context;
	}

	/**
	 * Any result other than granted, denied included, gives false.
	 */
	public final boolean hasPermission(String permission) {
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public final boolean hasLocationPermission() {
		return hasPermission("android.permission.ACCESS_FINE_LOCATION") || hasPermission("android.permission.ACCESS_COARSE_LOCATION");
	}
}
