package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Told which of the permissions asked for through PermissionManager were granted and which denied. */
public interface PermissionResultListener {
    /**
     * A mixed answer calls both methods, each with its own share.
     */
    void onPermissionsGranted(int requestCode, ArrayList<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
