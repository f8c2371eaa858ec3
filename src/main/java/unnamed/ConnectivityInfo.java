package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network. */
public class ConnectivityInfo {
    public final Context context;
    /** In a library copy's role: the AppComponents that entries are attached to. */
    public Object components;

    public ConnectivityInfo(Context context) {
        this.context = context;
    }

    /**
     * Boxed, but never null.
     */
    public Boolean isConnected() {
        // getActiveNetworkInfo returns null with no active network, which gives false.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
