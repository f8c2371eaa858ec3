/*
 * Gives PermissionManager a fragment's context, rationale check and permission request, each
 * passed straight to the fragment; getContext throws unless the fragment is attached.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

/** Asks for runtime permissions on behalf of a fragment (kind 1). */
public final class PermissionHost {
    public final Fragment fragment;
    public final int kind;

    public PermissionHost(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    public Context getContext() {
        return fragment.requireContext();
    }

    /**
     * True as soon as any one permission wants a rationale; an empty array gives false.
     */
    public boolean shouldShowRationale(String[] perms) {
        for (String perm : perms) {
            if (fragment.shouldShowRequestPermissionRationale(perm)) return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public void requestPermissions(String[] perms, int requestCode) {
        fragment.requestPermissions(perms, requestCode);
    }
}
