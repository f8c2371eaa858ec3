/*
 * Builds a boolean flag for enabling client session IDs once, at class load, with a default of
 * true.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags {
    public static final Flag sessionIdEnableFlag;

    static {
        Uri uri = FlagUris.forPackage("com.google.android.gms.measurement");
        sessionIdEnableFlag = new FlagFactory(uri, "", "", true, true).createFlag("measurement.sessionid.enable_client_session_id", true);
    }
}
