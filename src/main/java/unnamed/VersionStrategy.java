package unnamed;

import android.telephony.ServiceState;

/** Reads the 5G NR state in the way that the device's Android version allows. */
public interface VersionStrategy {
    /**
     * Returns null when no state can be read.
     */
    Integer readNrState(ServiceState serviceState);
}
