package unnamed;

import android.telephony.TelephonyManager;

import java.util.List;

/** Gives the cells a TelephonyManager sees. */
public interface CellInfoSource {
	/**
	 * A raw List, so callers cast its elements.
	 */
	List getCellInfo(TelephonyManager telephonyManager);
}
