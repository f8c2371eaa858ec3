/*
 * A CellInfoSource that calls requestCellInfoUpdate and blocks the calling thread on a latch until
 * the callback delivers the cells or five seconds pass. The callback runs on the given executor,
 * so that executor must not need the waiting thread.
 */
package unnamed;

import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** Asks the modem for a fresh cell list (Android 10 and later) and waits a little for it. */
public final class RequestedCellInfoSource implements CellInfoSource {
	public final PermissionHelper permissionHelper;
	public final Executor executor;

	public RequestedCellInfoSource(PermissionHelper permissionHelper, Executor executor) {
		this.permissionHelper = permissionHelper;
		this.executor = executor;
	}

	@Override
	public List getCellInfo(TelephonyManager telephonyManager) {
		if (telephonyManager == null || Build.VERSION.SDK_INT < 29
				|| !permissionHelper.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
			// A null manager, an API level below 29 or no fine-location permission gives an empty
			// list.
			return Collections.emptyList();
		}
		CountDownLatch done = new CountDownLatch(1);
		AtomicReference<List> cells = new AtomicReference<>(Collections.emptyList());
		try {
			telephonyManager.requestCellInfoUpdate(executor, new TelephonyManager.CellInfoCallback() {
				@Override
				public void onCellInfo(List<CellInfo> cellInfo) {
					cells.set(cellInfo);
					done.countDown();
				}
			});
			// On timeout the result is ignored, and the empty list set above is returned unless
			// the callback has already stored cells.
			done.await(5, TimeUnit.SECONDS);
		} catch (SecurityException | InterruptedException e) {
			// A refused request or an interrupted wait also yields an empty list.
			return Collections.emptyList();
		}
		return cells.get();
	}
}
