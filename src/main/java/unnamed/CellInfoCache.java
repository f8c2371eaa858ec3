/*
 * Keeps a per-subscription cache of the device's cell info list and derives a serving-cell summary
 * from it. getCachedCell returns the stored list unless it is missing or older than
 * cacheDurationMs. In that case fetchCellInfo queries TelephonyManager, gated by location
 * permission, and may swap in a CellInfoSource result; cacheCellInfo then stores the list with its
 * timestamp. Both maps share one key: the subscription id, or the manager's hashCode when
 * subscriptions are unsupported. Reads and writes of the maps synchronize on this instance, and
 * getRegisteredCell builds on getCachedCell.
 */
package unnamed;

import android.os.Build;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class CellInfoCache {
	public final ConnectionInfoProvider featureFlags;
	public final DeviceConfig deviceInfo;
	public final PermissionHelper permissionChecker;
	public final CellInfoSourceFactory locationSource;
	public final TimeProvider clock;
	/**
	 * Maps a boxed int key to the last stored cell info list.
	 */
	public final HashMap cellInfoBySubscription;
	/**
	 * Uses the same key as cellInfoBySubscription and holds the wall-clock millis when each entry
	 * was stored.
	 */
	public final HashMap lastUpdateBySubscription;
	public final long cacheDurationMs;

	public CellInfoCache(ConnectionInfoProvider featureFlags, DeviceConfig deviceInfo, PermissionHelper permissionChecker, CellInfoSourceFactory locationSource, TimeProvider clock, AppConfig appData) {
		this.featureFlags = featureFlags;
		this.deviceInfo = deviceInfo;
		this.permissionChecker = permissionChecker;
		this.locationSource = locationSource;
		this.clock = clock;
		this.cacheDurationMs = appData.cellInfoCacheDurationMs;
		this.cellInfoBySubscription = new HashMap();
		this.lastUpdateBySubscription = new HashMap();
	}

	/**
	 * Returns an empty list for a null manager. The refresh runs while the lock is held, so
	 * concurrent callers wait instead of fetching in parallel.
	 */
	public final List getCachedCell(TelephonyManager telephonyManager) {
		List cached;
		synchronized (this) {
			if (telephonyManager == null) {
				return CollectionsKt.emptyList();
			}
			int subscriptionId;
			// Without subscription support, the key comes from the manager object's hashCode, so
			// each manager instance gets its own entry.
			if (this.featureFlags.supportsSubscriptions()) {
				subscriptionId = telephonyManager.getSubscriptionId();
			} else {
				subscriptionId = telephonyManager.hashCode();
			}
			long now = System.currentTimeMillis();
			Long lastUpdate = (Long) this.lastUpdateBySubscription.get(subscriptionId);
			long timestamp;
			if (lastUpdate != null) {
				timestamp = lastUpdate;
			} else {
				timestamp = 0L;
			}
			// Refresh when nothing was cached yet or the cached entry is too old
			if (timestamp <= 0L || now - timestamp >= this.cacheDurationMs) {
				// For example, with a duration of 60000 ms and a last update at t = 1000, a call
				// at t = 61000 refreshes, while one at t = 60999 reads the cache.
				cacheCellInfo(fetchCellInfo(telephonyManager), telephonyManager);
				// Reads back what cacheCellInfo just stored, falling back to an empty list when no
				// entry exists.
				List refreshed = (List) this.cellInfoBySubscription.get(subscriptionId);
				if (refreshed == null) {
					refreshed = CollectionsKt.emptyList();
				}
				return refreshed;
			}
			cached = (List) this.cellInfoBySubscription.get(subscriptionId);
			if (cached == null) {
				cached = CollectionsKt.emptyList();
			}
		}
		return cached;
	}

	/**
	 * Picks the first cell that reports isRegistered and maps it by radio type. It returns null
	 * when none is registered or the type matches no branch. TD-SCDMA and NR are mapped only with
	 * extended cell info support, and fields needing a newer SDK level are left null.
	 */
	public final ServingCellInfo getRegisteredCell(TelephonyManager telephonyManager) {
		Iterator it = getCachedCell(telephonyManager).iterator();
		Object next;
		do {
			if (!it.hasNext()) {
				next = null;
				break;
			}
			next = it.next();
		} while (!((CellInfo) next).isRegistered());
		CellInfo cellInfo = (CellInfo) next;
		if (this.featureFlags.supportsExtendedCellInfo() && cellInfo instanceof CellInfoTdscdma) {
			CellIdentityTdscdma cellIdentity = ((CellInfoTdscdma) cellInfo).getCellIdentity();
			return new ServingCellInfo(RadioGeneration.THREE_G, Build.VERSION.SDK_INT >= 28 ? cellIdentity.getMccString() : null, Build.VERSION.SDK_INT >= 28 ? cellIdentity.getMncString() : null, Build.VERSION.SDK_INT >= 28 ? Integer.valueOf(cellIdentity.getLac()) : null, null, Build.VERSION.SDK_INT >= 28 ? Long.valueOf(cellIdentity.getCid()) : null, null, Build.VERSION.SDK_INT >= 29 ? Integer.valueOf(cellIdentity.getUarfcn()) : null, Build.VERSION.SDK_INT >= 28 ? Integer.valueOf(cellIdentity.getCpid()) : null, null, null);
		}
		if (this.featureFlags.supportsExtendedCellInfo() && cellInfo instanceof CellInfoNr) {
			CellIdentity cellIdentity2 = ((CellInfoNr) cellInfo).getCellIdentity();
			CellIdentityNr cellIdentityNr = (CellIdentityNr) cellIdentity2;
			return new ServingCellInfo(RadioGeneration.FIVE_G, Build.VERSION.SDK_INT >= 29 ? cellIdentityNr.getMccString() : null, Build.VERSION.SDK_INT >= 29 ? cellIdentityNr.getMncString() : null, Build.VERSION.SDK_INT >= 29 ? Integer.valueOf(cellIdentityNr.getTac()) : null, Build.VERSION.SDK_INT >= 29 ? Integer.valueOf(cellIdentityNr.getPci()) : null, Build.VERSION.SDK_INT >= 29 ? Long.valueOf(cellIdentityNr.getNci()) : null, null, Build.VERSION.SDK_INT >= 29 ? Integer.valueOf(cellIdentityNr.getNrarfcn()) : null, null, null, null);
		}
		if (cellInfo instanceof CellInfoLte) {
			CellIdentityLte cellIdentity3 = ((CellInfoLte) cellInfo).getCellIdentity();
			// Before SDK 28, MCC and MNC come from the numeric getters converted to strings.
			return new ServingCellInfo(RadioGeneration.FOUR_G, Build.VERSION.SDK_INT >= 28 ? cellIdentity3.getMccString() : String.valueOf(cellIdentity3.getMcc()), Build.VERSION.SDK_INT >= 28 ? cellIdentity3.getMncString() : String.valueOf(cellIdentity3.getMnc()), cellIdentity3.getTac(), cellIdentity3.getPci(), Long.valueOf(cellIdentity3.getCi()), Build.VERSION.SDK_INT >= 28 ? Integer.valueOf(cellIdentity3.getBandwidth()) : null, cellIdentity3.getEarfcn(), null, null, null);
		}
		if (cellInfo instanceof CellInfoWcdma) {
			CellIdentityWcdma cellIdentity4 = ((CellInfoWcdma) cellInfo).getCellIdentity();
			return new ServingCellInfo(RadioGeneration.THREE_G, Build.VERSION.SDK_INT >= 28 ? cellIdentity4.getMccString() : String.valueOf(cellIdentity4.getMcc()), Build.VERSION.SDK_INT >= 28 ? cellIdentity4.getMncString() : String.valueOf(cellIdentity4.getMnc()), cellIdentity4.getLac(), cellIdentity4.getPsc(), Long.valueOf(cellIdentity4.getCid()), null, cellIdentity4.getUarfcn(), null, cellIdentity4.getPsc(), null);
		}
		if (cellInfo instanceof CellInfoGsm) {
			CellIdentityGsm cellIdentity5 = ((CellInfoGsm) cellInfo).getCellIdentity();
			return new ServingCellInfo(RadioGeneration.TWO_G, Build.VERSION.SDK_INT >= 28 ? cellIdentity5.getMccString() : String.valueOf(cellIdentity5.getMcc()), Build.VERSION.SDK_INT >= 28 ? cellIdentity5.getMncString() : String.valueOf(cellIdentity5.getMnc()), cellIdentity5.getLac(), null, Long.valueOf(cellIdentity5.getCid()), null, cellIdentity5.getArfcn(), null, cellIdentity5.getPsc(), cellIdentity5.getBsic());
		}
		if (cellInfo instanceof CellInfoCdma) {
			CellIdentityCdma cellIdentity6 = ((CellInfoCdma) cellInfo).getCellIdentity();
			// CDMA carries no MCC; the system id goes in the MNC slot, the network id in the area
			// slot and the base station id in the cell id slot.
			return new ServingCellInfo(RadioGeneration.TWO_G, null, String.valueOf(cellIdentity6.getSystemId()), Integer.valueOf(cellIdentity6.getNetworkId()), null, Long.valueOf(cellIdentity6.getBasestationId()), null, null, null, null, null);
		}
		return null;
	}

	/**
	 * Uses fine location when extended cell info is supported and the general location check
	 * otherwise. A failed check, a null manager, a null result or a SecurityException all give an
	 * empty list.
	 */
	public final List fetchCellInfo(TelephonyManager telephonyManager) {
		List list;
		PermissionHelper permissionManager = this.permissionChecker;
		if (this.featureFlags.supportsExtendedCellInfo() ? permissionManager.hasPermission("android.permission.ACCESS_FINE_LOCATION") : permissionManager.hasLocationPermission()) {
			try {
				if (telephonyManager != null) {
					list = telephonyManager.getAllCellInfo();
					if (list == null) {
						list = CollectionsKt.emptyList();
					}
				} else {
					list = CollectionsKt.emptyList();
				}
			} catch (SecurityException e) {
				list = CollectionsKt.emptyList();
			}
		} else {
			list = CollectionsKt.emptyList();
		}
		// The extra source is consulted only when extended support, the refresh setting and fine
		// location are all present.
		if (this.featureFlags.supportsExtendedCellInfo() && this.deviceInfo.cellInfoRefreshEnabled && permissionManager.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
			CellInfoSourceFactory dataProviderFactory = this.locationSource;
			int requestMode;
			CellInfoSource source;
			if (((ConnectionInfoProvider) dataProviderFactory.connectionInfoProvider).supportsExtendedCellInfo() && (requestMode = ((CellInfoSettings) dataProviderFactory.settings).requestMode) != 0) {
				ExecutorHolder executors = (ExecutorHolder) dataProviderFactory.executors;
				Executor defaultExecutor = (Executor) executors.defaultExecutor;
				// Only request mode 2 uses the worker executor; any other non-zero mode uses the
				// default one, and mode 0 takes the empty source.
				Executor executor = requestMode != 1 && requestMode == 2 ? (WorkerExecutor) executors.workerExecutor : defaultExecutor;
				source = new RequestedCellInfoSource((PermissionHelper) dataProviderFactory.permissionHelper, executor);
			} else {
				source = new EmptyCellInfoSource(9);
			}
			List arrayList = source.getCellInfo(telephonyManager);
			if (arrayList.isEmpty()) {
				arrayList = CollectionsKt.emptyList();
			}
			// A non-empty source result replaces the TelephonyManager list, and an empty one keeps
			// it.
			if (!arrayList.isEmpty()) {
				list = arrayList;
			}
		}
		return list;
	}

	/**
	 * A null list leaves the old entry and timestamp untouched; a non-null list needs a non-null
	 * manager to compute the key.
	 */
	public final void cacheCellInfo(List list, TelephonyManager telephonyManager) {
		synchronized (this) {
			Objects.toString(list);
			if (list != null) {
				int subscriptionId;
				if (this.featureFlags.supportsSubscriptions()) {
					subscriptionId = telephonyManager.getSubscriptionId();
				} else {
					subscriptionId = telephonyManager.hashCode();
				}
				this.cellInfoBySubscription.put(subscriptionId, list);
				// The timestamp records when the list was stored, not when the fetch began.
				this.lastUpdateBySubscription.put(subscriptionId, System.currentTimeMillis());
			}
			Unit unit = Unit.INSTANCE;
		}
	}
}
