package unnamed;

import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;

/**
 * Reads the 5G NR state from the service state's network registrations (Android 11 and later;
 * kind 0: 11 to 12, 1: 13, 2: 14 and later): the highest state that a registration reports.
 */
public final class VersionStrategyImpl implements VersionStrategy {
    public final int kind;

    public VersionStrategyImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public Integer readNrState(ServiceState serviceState) {
        Integer state = null;
        if (serviceState == null) {
            // A null service state gives null, as does a list in which no registration reports a
            // state.
            return null;
        }
        for (NetworkRegistrationInfo info : serviceState.getNetworkRegistrationInfoList()) {
            // Parses each registration's toString text: the part after nrState= up to the first
            // non-word character.
            Integer found = NrStateParser.stateOf(info.toString(), "(?<=nrState=)(.*?)(?=\\W)");
            // Keeps the highest state found. Null results are skipped, so they never replace one
            // already found.
            if (found != null && (state == null || found > state)) {
                state = found;
            }
        }
        return state;
    }
}
