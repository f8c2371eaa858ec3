package unnamed;

import android.telephony.ServiceState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the 5G NR state (0 none, 1 restricted, 2 not restricted, 3 connected) from a service state's text. */
public final class NrStateParser {
    public final ConnectionInfoProvider config;

    public NrStateParser(ConnectionInfoProvider config) {
        this.config = config;
    }

    public Integer parse(ServiceState serviceState, String regex) {
        // No service state gives null, not a parse of the text "null".
        return serviceState == null ? null : stateOf(serviceState.toString(), regex);
    }

    /** The NR state that the pattern finds in the text, -1 for a name it does not know, null when none is found. */
    public static Integer stateOf(String text, String regex) {
        // The pattern is compiled on every call. find takes the first match anywhere in the text.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find()) {
            return null;
        }
        // The whole match is compared, so the pattern must match only the state name: a match of
        // "nrState=CONNECTED" gives -1.
        switch (matcher.group()) {
            case "NONE": return 0;
            case "RESTRICTED": return 1;
            case "NOT_RESTRICTED": return 2;
            case "CONNECTED": return 3;
            default: return -1;
        }
    }
}
