/*
 * Registered as a telephony callback, it turns each display-info change into one type code and
 * hands it to the shared NetworkTypeMonitor.
 */
package unnamed;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;

/** Tells the monitor whether a 4G network shows as 5G (non-standalone: type 10) or not (type 5). */
public final class DisplayInfoCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NetworkTypeMonitor monitor;

    public DisplayInfoCallback(NetworkTypeMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int override = displayInfo.getOverrideNetworkType();
        // Only the NR NSA and NR advanced overrides count; any other override, including none,
        // gives 5.
        boolean nsa = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        monitor.updateType(nsa ? 10 : 5);
    }
}
