/*
 * Reads a permission dialog's button labels, rationale text, theme, request code and permission
 * list from a Bundle, once, at construction.
 */
package unnamed;

import android.os.Bundle;

public final class PermissionDialogArgs {
    public final String positiveButton;
    public final String negativeButton;

    public final String rationaleMessage;
    public final int theme;
    public final int requestCode;
    public final String[] permissions;

    public PermissionDialogArgs (Bundle args) {
        this.positiveButton = args.getString("positiveButton");
        this.negativeButton = args.getString("negativeButton");
        // The key is "rationaleMsg". Absent strings and the absent array come back null, and
        // absent ints come back 0.
        this.rationaleMessage = args.getString("rationaleMsg");
        this.theme = args.getInt("theme");
        this.requestCode = args.getInt("requestCode");
        this.permissions = args.getStringArray("permissions");
    }
}
