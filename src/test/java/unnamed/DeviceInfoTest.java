/*
 * Tests device data read through Robolectric's shadowed system services. CellInfoCache picks the
 * registered cell from the telephony cell lists, gated by location permission and kept for a
 * configured lifetime; the cache helper builds one with a given lifetime, refresh flag and request
 * mode. SimComponentCache builds one SimComponent per active subscription from its
 * TelephonyManager and the cell cache, and NetworkStateDetector reports network detail changes
 * such as roaming through its callback. The after-test hook clears the container.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.telephony.CellInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The device's SIM, cell and network information, read from the system's services. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
    /**
     * The shadow wraps the same TelephonyManager later passed to the caches, so its setters change
     * what they read.
     */
    private final ShadowTelephonyManager shadowTelephony = shadowOf(telephony);

    @After
    public void stopContainer() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Every cell shares MCC 208, TAC 7, PCI 3, EARFCN 6300 and bandwidth 20000; only the
     * registered flag, MNC and cell id vary, and the fixed values reappear in the expected
     * ServingCellInfo.
     */
    private static CellInfo lte(boolean registered, String mnc, int ci) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                .setMcc("208").setMnc(mnc).setCi(ci).setTac(7).setPci(3).setEarfcn(6300).setBandwidth(20000).build()).build();
    }

    /**
     * The lifetime goes to AppConfig, the refresh flag to DeviceConfig and the request mode to
     * CellInfoSettings; each call builds new collaborators, including a new single-thread
     * executor.
     */
    private CellInfoCache cache(long durationMs, boolean refresh, int requestMode) {
        ConnectionInfoProvider connection = new ConnectionInfoProvider(0);
        PermissionHelper permissions = new PermissionHelper(app);
        return new CellInfoCache(connection, new DeviceConfig(refresh), permissions,
                new CellInfoSourceFactory(connection, new CellInfoSettings(requestMode),
                        new ExecutorHolder(Executors.newSingleThreadExecutor(), new WorkerExecutor()), permissions),
                new TimeProvider(), new AppConfig(durationMs));
    }

    @Test
    public void registeredCellIsMappedAndCached() {
        // Without fine location access the cache returns no cell, as the next test shows.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowTelephony.setAllCellInfo(Arrays.asList(lte(false, "01", 11), lte(true, "02", 22)));
        CellInfoCache cache = cache(60_000, false, 0);

        // The unregistered cell 11 is skipped and the registered LTE cell 22 is mapped as FOUR_G.
        assertEquals(new ServingCellInfo(RadioGeneration.FOUR_G, "208", "02", 7, 3, 22L, 20000, 6300, null, null, null),
                cache.getRegisteredCell(telephony));
        // Within the cache's lifetime the cells the system gives later are not read.
        shadowTelephony.setAllCellInfo(Arrays.asList(lte(true, "03", 33)));
        assertEquals(Long.valueOf(22), cache.getRegisteredCell(telephony).getCellId());
        // A lifetime of 0 makes a new cache read the current list, giving cell 33.
        assertEquals(Long.valueOf(33), cache(0, false, 0).getRegisteredCell(telephony).getCellId());
    }

    @Test
    public void requestedCellsWinOverTheSystemListAndNoLocationGivesNone() {
        shadowTelephony.setAllCellInfo(Arrays.asList(lte(true, "01", 11)));
        // A registered cell exists, but without location permission the result is null.
        assertNull(cache(0, true, 2).getRegisteredCell(telephony));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowTelephony.setCallbackCellInfos(Arrays.asList(lte(true, "05", 55)));
        // Only with refresh on and request mode 2 do the requested callback cells (55) win; with
        // mode 0, or with refresh off, the system list's cell 11 is used.
        assertEquals(Long.valueOf(55), cache(0, true, 2).getRegisteredCell(telephony).getCellId());
        assertEquals(Long.valueOf(11), cache(0, true, 0).getRegisteredCell(telephony).getCellId());
        assertEquals(Long.valueOf(11), cache(0, false, 2).getRegisteredCell(telephony).getCellId());
    }

    @Test
    public void simComponentReadsEachActiveSubscriptionOnce() {
        shadowOf(app.getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(5).buildSubscriptionInfo());
        // Subscription 5 maps to the shadowed manager, so the SIM values set next are what the
        // component reads.
        shadowTelephony.setTelephonyManagerForSubscriptionId(5, telephony);
        shadowTelephony.setSimOperator("20801");
        shadowTelephony.setSimCountryIso("fr");
        shadowTelephony.setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowTelephony.setAllCellInfo(Arrays.asList(lte(true, "01", 11)));
        SimComponentCache sims = new SimComponentCache();
        sims.managers = new TelephonyManagerProvider(app);
        sims.signalSettings = cache(60_000, false, 0);
        // An empty map, so the first getOrCreate has to build the component.
        sims.cache = new LinkedHashMap();

        SimComponent sim = sims.getOrCreate(5);
        assertEquals("20801", sim.getSimOperator());
        assertEquals("fr", sim.getSimCountryIso());
        assertEquals(TelephonyManager.SIM_STATE_READY, sim.getSimState());
        // The serving cell comes from the cell cache given as signalSettings.
        assertEquals(Long.valueOf(11), sim.getServingCell().getCellId());
        // A second call for the same id returns the cached instance.
        assertSame(sim, sims.getOrCreate(5));
        // No active subscription 6: nothing is cached, so a later call asks again.
        assertNull(sims.getOrCreate(6));
    }

    @Test
    public void aRoamingChangeIsReportedAsANetworkChange() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The detector gets its threads from Thread::new.
        NetworkStateDetector detector = new NetworkStateDetector(new NetworkInfoSource(app), Thread::new, ServiceLocator.get(ConfigRepository.class));
        List<NetworkDetails> changes = new ArrayList<>();
        detector.setCallback(new NetworkStateCallback() {
            public void onNetworkDetected(String event, NetworkDetails details, String methodology) {}
            public void onNetworkDetailsChanged(NetworkDetails details) { changes.add(details); }
            public void onStateChanged(int strength, String event, String methodology) {}
        });
        detector.start();
        // Roaming is set on the active network's info, and onAvailable is called directly as the
        // system callback would.
        connectivity.getActiveNetworkInfo().setRoaming(true);
        detector.onAvailable(connectivity.getActiveNetwork());
        // Exactly one details change is reported, and it carries the roaming flag.
        assertEquals(1, changes.size());
        assertTrue(changes.get(0).isRoaming());
    }
}
