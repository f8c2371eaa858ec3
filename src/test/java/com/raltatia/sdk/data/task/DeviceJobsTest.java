package com.raltatia.sdk.data.task;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.ConfigRepository;
import unnamed.KeyValueRecord;
import unnamed.KeyValueStore;
import unnamed.KoinHolder;
import unnamed.PreferencesStoreKt;
import unnamed.RecordDatabase;
import unnamed.RecordRepository;
import unnamed.RuleSet;
import unnamed.ServiceLocator;
import unnamed.TaskRecord;
import unnamed.TaskStatus;
import unnamed.TaskType;
import unnamed.TriggerType;

/** The SDK's device, network, location and assistant jobs, run by the job service as the SDK runs them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    final Application app = RuntimeEnvironment.getApplication();
    final LocationManager locations = app.getSystemService(LocationManager.class);
    AppComponent component;

    @Before
    public void start() throws Exception {
        // Waits on SdkTaskRunTest's start, then builds a fresh component. Calling start() again
        // inside a test stands for a restart of the SDK.
        SdkTaskRunTest.awaitStart();
        component = AppComponent.instance = new AppComponent();
        component.attachContext(app);
    }

    @After
    public void stop() {
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs a task of these jobs as the job service does; the results it kept (what SEND_* uploads), by job. */
    Map<String, JSONObject> run(String name, TaskType... jobs) throws Exception {
        // Each kept record is read and then deleted, so a later run returns only its own results.
        // Results are keyed by job, so if a job was kept twice, the last record read wins.
        TaskRecord task = new TaskRecord(Arrays.asList(jobs));
        task.name = name;
        task.setSchedule(new TaskStatus());
        ExecutingJobService.runTask(component, task);
        Map<String, JSONObject> kept = new HashMap<>();
        KeyValueStore results = component.resultsStore();
        for (KeyValueRecord record : PreferencesStoreKt.records(results)) {
            JSONObject json = new JSONObject(record.value);
            kept.put(json.getString("job"), json.getJSONObject("result"));
            results.delete(record.id);
        }
        return kept;
    }

    JSONObject values(Map<String, JSONObject> kept, String job) throws Exception {
        return kept.get(job).getJSONObject("values");
    }

    /** The system gives a location to the request that the SDK made. */
    void locate(double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(13.4);
        // Time and elapsed realtime are both set to now, so the location counts as fresh.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        // Idling the main looper delivers the location to the listener before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deviceJobsReportTheSimCellWifiBatteryStorageAndAFreshLocation() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // Subscription 5 maps to this same TelephonyManager, so the SIM operator and cell info set
        // below belong to it.
        shadowOf(app.getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(5).buildSubscriptionInfo());
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(5, telephony);
        shadowOf(telephony).setSimOperator("20801");
        shadowOf(telephony).setAllCellInfo(List.of(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("208").setMnc("01").setCi(22).build()).build()));
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setBSSID("0a:0b:0c:0d:0e:0f");
        shadowOf(wifi).setRssi(-55);
        // Any networkId other than -1 marks the Wi-Fi as connected.
        shadowOf(wifi).setNetworkId(1);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        shadowOf(wifiManager).setScanResults(List.of(ShadowScanResult.newInstance("home", "0a:0b:0c:0d:0e:0f", "[WPA2]", -55, 5180, false,
                List.of(new ScanResult.InformationElement(0, 0, "home".getBytes())))));
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        // Registers 1,000,000 total, 500,000 free and 250,000 available blocks for the data
        // directory.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 250_000);
        // No location yet: LOCATION_FRESH reports none and asks the system, whose answer stamps the later results.
        assertTrue(values(run("t", TaskType.LOCATION_FRESH), "LOCATION_FRESH").isNull("location"));
        locate(52.5);

        Map<String, JSONObject> kept = run("t", TaskType.FULL_INFO, TaskType.BASIC_INFO, TaskType.CELLULAR, TaskType.WIFI_INFO,
                TaskType.WIFI_SCAN, TaskType.DEVICE_STATE, TaskType.REPORT);
        JSONObject full = values(kept, "FULL_INFO");
        System.out.println("FULL_INFO: " + full);
        JSONObject sim = full.getJSONArray("sims").getJSONObject(0);
        assertEquals("20801", sim.getString("operator"));
        assertEquals(22, sim.getJSONObject("cell").getLong("cellId"));
        assertEquals("0a:0b:0c:0d:0e:0f", full.getJSONObject("wifi").getString("bssid"));
        assertEquals(77, full.getJSONObject("battery").getInt("level"));
        // 4096-byte blocks, rounded to 100 MB blocks.
        assertEquals(39 * 104_857_600L, full.getJSONObject("storage").getLong("total_bytes"));
        // Free bytes follow the available blocks: 250,000 × 4096 = 1,024,000,000 bytes, which is
        // 9.77 blocks of 100 MB and rounds to 10. The total is 4,096,000,000 bytes, 39.06 blocks,
        // giving 39.
        assertEquals(10 * 104_857_600L, full.getJSONObject("storage").getLong("free_bytes"));
        // Each of these jobs stamps its values with the location given above.
        for (String job : List.of("FULL_INFO", "BASIC_INFO", "WIFI_SCAN", "REPORT")) {
            assertEquals(job, 52.5, values(kept, job).getJSONObject("location").getDouble("latitude"), 0);
        }
        assertEquals(22, values(kept, "BASIC_INFO").getJSONObject("cell").getLong("cellId"));
        assertEquals(22, values(kept, "CELLULAR").getJSONArray("sims").getJSONObject(0).getJSONObject("cell").getLong("cellId"));
        JSONObject wifiInfo = values(kept, "WIFI_INFO");
        assertEquals(-55, wifiInfo.getJSONObject("wifi").getInt("rssi"));
        assertEquals("aG9tZQ==", new JSONArray(wifiInfo.getString("information_elements")).getJSONObject(0).getString("wf_info_element_encoded_bytes"));
        JSONObject accessPoint = values(kept, "WIFI_SCAN").getJSONArray("access_points").getJSONObject(0);
        assertEquals(5180, accessPoint.getInt("frequency"));
        assertTrue(values(kept, "DEVICE_STATE").getBoolean("screen_on"));
        assertEquals("0a:0b:0c:0d:0e:0f", values(kept, "REPORT").getJSONObject("wifi").getString("bssid"));
    }

    @Test
    public void locationJobsReportNoneWithoutPermissionAndAskAgainForAStaleLocation() throws Exception {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // UPDATE_LOCATION asks the system for a location, and locate then answers that request.
        run("t", TaskType.UPDATE_LOCATION);
        locate(48.8);
        assertEquals(48.8, values(run("t", TaskType.LOCATION), "LOCATION").getJSONObject("location").getDouble("latitude"), 0);
        RecordRepository records = component.locationRepository().getRecords();
        // The answer was stored exactly once, as one location record.
        assertEquals(1, ((RecordDatabase) records.database).query(records.table, List.of(), List.of()).size());
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        Map<String, JSONObject> kept = run("t", TaskType.LOCATION, TaskType.LOCATION_CACHED, TaskType.LOCATION_FRESH, TaskType.UPDATE_LOCATION);
        for (String job : List.of("LOCATION", "LOCATION_CACHED", "LOCATION_FRESH", "UPDATE_LOCATION")) {
            assertTrue(job, values(kept, job).isNull("location"));
        }
        // After the denied run, no GPS location request is registered.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // Allowed again, after a restart of the SDK (the location is kept) and eleven minutes (over the ten allowed).
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        start();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        kept = run("t", TaskType.LOCATION_CACHED, TaskType.LOCATION_FRESH);
        // LOCATION_CACHED returns the stored location despite its age. LOCATION_FRESH reports none
        // and registers a new GPS request.
        assertEquals(48.8, values(kept, "LOCATION_CACHED").getJSONObject("location").getDouble("latitude"), 0);
        assertTrue(values(kept, "LOCATION_FRESH").isNull("location"));
        assertFalse(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void aFailedJobThatMatchesAnAssistantRuleIsBroadcastWithItsOutcomeAndTheTaskEndsWithItsSummary() throws Exception {
        // The template is filled in as recipe name, operator and result code. Both rules test
        // UPDATE_CONFIG.error against the same value.
        String rule = "{'recipe_name':'%s','and_fields':[{'key':'UPDATE_CONFIG.error','operator':'%s','value':''}],"
                + "'assistant_result':{'priority':1,'result_code':%d,'category':5,'explanation':5,'icon':4,'solutions':[1]}}";
        // The "!=" rule carries code 7 and the "==" rule carries code 8. With UPDATE_CONFIG
        // failing, exactly one match is expected: code 7.
        String config = "{'content':{'lastModifiedAt':'1','metaId':1,'config':{'tasks':[{'name':'check','jobs':['UPDATE_CONFIG','ASSISTANT'],'schedule':{},'execution_triggers':[],'interruption_triggers':[],"
                + "'settings':{'core':{'include_all':true}}}],'assistant':{'recipes':[" + String.format(rule, "no config", "!=", 7) + ","
                + String.format(rule, "config", "==", 8) + "]}}}}";
        ServiceLocator.get(AppSession.class).storage().putString("sdk_config_json-back", config);
        ServiceLocator.get(ConfigRepository.class).loadConfig();

        Map<String, JSONObject> kept = run("check", TaskType.UPDATE_CONFIG, TaskType.ASSISTANT);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the assistant's result; earlier broadcasts are not checked.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("sdk.assistant.action.new_result_received", intent.getAction());
        JSONArray matches = new JSONObject(intent.getStringExtra("ASSISTANT_RESULT")).getJSONArray("ruleMatches");
        assertEquals(1, matches.length());
        assertEquals(7, matches.getJSONObject(0).getInt("resultCode"));
        assertEquals("SERVER_UNREACHABLE", matches.getJSONObject(0).getString("category"));
        // The same single match is also kept as the CONNECTIVITY_ASSISTANT result.
        assertEquals(1, kept.get("CONNECTIVITY_ASSISTANT").getJSONArray("ruleMatches").length());

        // The summary lists the failed job (with no value) and the assistant's result.
        JSONArray properties = kept.get("END_CORE").getJSONArray("properties");
        assertEquals(2, properties.length());
        // Using != makes the check hold for either order of the two entries.
        assertTrue(properties.getJSONObject(0).getString("value").isEmpty() != properties.getJSONObject(1).getString("value").isEmpty());
    }

    @Test
    public void theScheduleCheckSchedulesTheNextRunAgainAndTheCollectorCountsTheKeptResults() throws Exception {
        TaskRecord speed = SdkTaskRunTest.task("speed", new TaskStatus(0L, 0L, 0L, 5_000L, 0, false, 0L, 3_600_000L, -1));
        ServiceLocator.get(AppSession.class).taskRepository().schedule(speed, false, TriggerType.SCHEDULE_PRECONFIGURED_TASK_TRIGGER);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Cleared so that the pending job found below can only come from SCHEDULE_CHECK.
        scheduler.cancelAll();
        // One result kept earlier under task "speed", which COLLECT_RESULTS must count.
        component.resultsStore().putString("1", "{\"task\":\"speed\",\"job\":\"LATENCY\",\"result\":{}}");

        Map<String, JSONObject> kept = run("duties", TaskType.SCHEDULE_CHECK, TaskType.HEARTBEAT, TaskType.COLLECT_RESULTS, TaskType.DATA_USAGE);
        JSONObject check = values(kept, "SCHEDULE_CHECK");
        assertTrue(check.getBoolean("rescheduled"));
        assertEquals("speed", check.getString("scheduled_task"));
        assertEquals("speed", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
        assertTrue(values(kept, "HEARTBEAT").getLong("uptime_ms") > 0);
        JSONObject counted = values(kept, "COLLECT_RESULTS").getJSONObject("kept_results");
        assertEquals(1, counted.getInt("speed"));
        // The count of 2 is for the results this task kept before COLLECT_RESULTS ran.
        assertEquals(2, counted.getInt("duties"));
        assertTrue(values(kept, "DATA_USAGE").has("wifi_bytes"));
    }

    @Test
    public void theAccessPointIsDatedFromWhenItWasFirstSeenAndRulesWithAnUnreadableOutcomeAreLeftOut() throws Exception {
        KeyValueStore settings = ServiceLocator.get(AppSession.class).storage();
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("0a:0b:0c:0d:0e:0f");
        shadowOf(wifi).setNetworkId(1);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        unnamed.DeviceWifiRepository repository = new unnamed.DeviceWifiRepository(settings, 0);
        // bssid_since keeps the time the BSSID was first seen. It reads 1,000 at both 1,000 and
        // 2,000, then 3,000 once the BSSID changes.
        assertEquals(1_000L, repository.connection(wifiManager, 1_000L).get("bssid_since"));
        assertEquals(1_000L, repository.connection(wifiManager, 2_000L).get("bssid_since"));
        shadowOf(wifi).setBSSID("0a:0b:0c:0d:0e:10");
        assertEquals(3_000L, repository.connection(wifiManager, 3_000L).get("bssid_since"));
        shadowOf(wifi).setNetworkId(-1);
        // A networkId of -1 gives no connection at all, so the result is null.
        assertEquals(null, repository.connection(wifiManager, 4_000L));

        // Rule b has no explanation in its result, so parse leaves it out.
        JSONArray rules = new JSONArray("[{'recipe_name':'a','assistant_result':{'result_code':1,'category':1,'explanation':1}},"
                + "{'recipe_name':'b','assistant_result':{'result_code':1,'category':1}}]");
        assertEquals(List.of("a"), RuleSet.parse(rules).getRules().stream().map(r -> r.getRecipeName()).collect(java.util.stream.Collectors.toList()));
    }
}
