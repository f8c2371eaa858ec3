package unnamed;

import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;

/** The cell source used when no fresh cell list is requested: it gives none. */
public final class EmptyCellInfoSource implements CellInfoSource {
	public final int kind;

	public EmptyCellInfoSource(int kind) {
		this.kind = kind;
	}

	@Override
	public List getCellInfo(TelephonyManager telephonyManager) {
		// Returns the same immutable empty list on every call, whatever the manager or kind.
		return Collections.emptyList();
	}
}
