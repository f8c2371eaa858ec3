/*
 * Runs the SDK end to end under Robolectric against a local SpeedTestServer and an SdkServer that
 * serves two tasks, covering scheduling, job runs, triggers, cancellation, consent and uploads.
 * The helpers need a fixed order of calls. awaitStart drains the background runner, and
 * startAppWithSettings writes the server URLs before rebuilding the containers and calling
 * onCreate again. consent sets the agreement flag, and runPendingJob stands in for JobScheduler by
 * starting ExecutingJobService with the first pending job's id and extras. Shared state sits in
 * the static holders AppComponent.instance, KoinHolder.current and Koin's GlobalContext, which
 * stop clears after each test.
 */
package com.raltatia.sdk.data.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import unnamed.AppComponent;
import unnamed.AppSession;
import unnamed.BackgroundRunner;
import unnamed.BitmaskStreamInput;
import unnamed.ConfigRepository;
import unnamed.KeyValueStore;
import unnamed.KeyValueTable;
import unnamed.KoinHolder;
import unnamed.PreferencesStoreKt;
import unnamed.SdkServer;
import unnamed.ServiceLocator;
import unnamed.SqliteKeyValueDatabase;
import unnamed.SpeedTestServer;
import unnamed.TaskRecord;
import unnamed.TaskRepository;
import unnamed.TaskStatus;
import unnamed.TaskType;
import unnamed.TriggerType;

/**
 * The SDK as the app runs it. The app starts with the SDK's settings pointing at
 * the stand-ins, fetches its configuration, schedules its job; the job service runs the due task's
 * jobs and their results reach the results server. The rules the path rests on follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTaskRunTest {
    /**
     * Milliseconds in an hour; task periods and delays are multiples of it, e.g. 6 * HOUR =
     * 21,600,000.
     */
    static final long HOUR = 3_600_000L;
    SpeedTestServer speed;
    SdkServer sdk;
    final Context context = RuntimeEnvironment.getApplication();
    final JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

    @Before
    public void startServers() throws Exception {
        // The speed server is made first because the SdkServer takes it as a constructor argument.
        speed = new SpeedTestServer();
        sdk = new SdkServer(speed);
        // Judging by the asserts below, the second argument is the delay before the first run:
        // "speed" is due at once with a six-hour period, while "config" waits an hour.
        sdk.addTask("speed", 0L, 6 * HOUR, "LATENCY", "DOWNLOAD_SPEED", "UPLOAD_SPEED", "SEND_TASK_RESULTS");
        sdk.addTask("config", HOUR, 24 * HOUR, "UPDATE_CONFIG");
    }

    @After
    public void stop() {
        speed.stop();
        sdk.stop();
        // Clearing both holders lets the next test's onCreate build its container from scratch.
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Polls up to 3000 times with a 10 ms sleep, about 30 s at most, and idles the main looper
     * each round so posted work runs; on timeout it just returns, so callers assert afterwards.
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the app's background start-up work (the SDK's start among it). */
    static void awaitStart() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens only when the runner reaches this task, which relies on it coming after
        // the start-up work queued before it.
        ServiceLocator.get(BackgroundRunner.class).run(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
    }

    static KeyValueStore settings() {
        // The SDK reads its server URLs from this same store after the restart.
        return ServiceLocator.get(AppSession.class).storage();
    }

    /** Points the SDK's settings at the stand-ins, then starts the app again (a new process with them). */
    void startAppWithSettings() throws Exception {
        awaitStart();
        KeyValueStore settings = settings();
        settings.putString("sdk_config_url", sdk.url("/config"));
        settings.putString("sdk_results_url", sdk.url("/results"));
        settings.putString("sdk_secret", "secret");
        // A URL string serves as the settings key here, mapped to the speed server's /time path so
        // time lookups stay local.
        settings.putString("https://time.akamai.com", speed.url("/time"));
        // A fresh AppComponent and a stopped Koin make onCreate rebuild everything and read the
        // settings just written, as a new process would.
        AppComponent.instance = new AppComponent();
        KoinHolder.current = null;
        GlobalContext.INSTANCE.stopKoin();
        ((Application) context).onCreate();
        // The second wait covers the restarted app's start-up, which includes the configuration
        // fetch counted in the main test.
        awaitStart();
    }

    /** The user accepts the data collection on the consent screen. */
    void consent() throws Exception {
        Robolectric.buildActivity(AgreementActivity.class).setup().get().agreeButton.performClick();
        // The click stores gdpr_consent_given asynchronously, so the test settles until the key is
        // non-null.
        settle(() -> settings().getString("gdpr_consent_given", null) != null);
    }

    static TaskRecord stored(String name) {
        // get() throws NoSuchElementException if no stored task has that name.
        return ServiceLocator.get(AppSession.class).taskRepository().getAll().stream().filter(task -> task.name.equals(name)).findFirst().get();
    }

    /** Starts the job service for the pending job, as JobScheduler does, and waits until it finishes. */
    JobInfo runPendingJob() throws Exception {
        // Assumes at least one pending job; get(0) throws otherwise.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        // Only the job id and extras are filled in; the service takes the task name from the
        // extras.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
        ExecutingJobService service = Robolectric.buildService(ExecutingJobService.class).create().get();
        // A true return means the work goes on asynchronously; completion is seen through the
        // shadow's finished flag.
        assertTrue(service.onStartJob(params));
        settle(() -> shadowOf(service).getIsJobFinished());
        assertTrue(shadowOf(service).getIsJobFinished());
        // Returns the job the service left pending after the run, i.e. the next scheduled task.
        return scheduler.getAllPendingJobs().get(0);
    }

    /**
     * HMAC-SHA256 with the same key written to sdk_secret, as lowercase hex at two digits per
     * byte, so the 32-byte MAC becomes 64 characters to compare with the X-HMAC header.
     */
    static String hmac(String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes(), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body.getBytes())) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void fetchedConfigSchedulesTheDueTaskWhoseJobsRunAndTheirResultsAreUploaded() throws Exception {
        startAppWithSettings();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.agreeButton.performClick();
        settle(() -> settings().getString("gdpr_consent_given", null) != null);

        // The restart and consent together caused exactly one configuration fetch.
        assertEquals(1, sdk.configRequests.size());
        JSONObject asked = new JSONObject(sdk.configRequests.get(0).body);
        System.out.println("The SDK asked its configuration server: " + asked);
        assertEquals(context.getPackageName(), asked.getString("package"));
        // Both tasks added in startServers came through the fetched configuration.
        assertEquals(2, ServiceLocator.get(ConfigRepository.class).config.getTaskConfig().getTasks().size());

        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        System.out.println("JobScheduler holds job " + job.getId() + " on " + job.getService().getClassName()
                + " for task " + job.getExtras().getString("name") + " in " + job.getMinLatencyMillis() + " ms");
        assertEquals(1122115566, job.getId());
        assertEquals(ExecutingJobService.class.getName(), job.getService().getClassName());
        assertEquals("speed", job.getExtras().getString("name"));
        // Zero because the speed task's start delay is 0.
        assertEquals(0L, job.getMinLatencyMillis());

        JobInfo next = runPendingJob();
        assertEquals(1, sdk.uploads.size());
        SdkServer.Request upload = sdk.uploads.get(0);
        // The upload's signature matches a MAC recomputed over the received body.
        assertEquals(hmac(upload.body), upload.headers.getFirst("X-HMAC"));
        JSONArray results = new JSONObject(upload.body).getJSONArray("results");
        // The latency, download and upload results, and the task's summary.
        assertEquals(4, results.length());
        // The summary comes last, after the three measurement results.
        assertEquals("END_CORE", results.getJSONObject(3).getString("job"));
        JSONObject latency = results.getJSONObject(0).getJSONObject("result");
        JSONObject download = results.getJSONObject(1).getJSONObject("result");
        JSONObject upLoad = results.getJSONObject(2).getJSONObject("result");
        System.out.println("Uploaded: latency " + latency.getDouble("latencyMs") + " ms, download " + download.getLong("totalBytes")
                + " bytes at " + download.getLong("speedKbps") + " kbps, upload " + upLoad.getLong("totalBytes") + " bytes at "
                + upLoad.getLong("speedKbps") + " kbps");
        assertEquals("LATENCY", results.getJSONObject(0).getString("job"));
        // The latency job made two requests to the speed server in this run.
        assertEquals(speed.latencyRequests.get(), 2L);
        // Byte totals must match the server's own counters: what it sent is the download total,
        // and what it received is the upload total.
        assertEquals(speed.bytesSent.get(), download.getLong("totalBytes"));
        assertEquals(speed.bytesReceived.get(), upLoad.getLong("totalBytes"));
        assertTrue(download.getLong("speedKbps") > 0 && upLoad.getLong("speedKbps") > 0);
        // A successful upload leaves the local results store empty.
        assertTrue(PreferencesStoreKt.records(ServiceLocator.get(AppSession.class).results()).isEmpty());

        // The task that is not due yet did not run: the next run is its own, within the hour.
        System.out.println("Next: task " + next.getExtras().getString("name") + " in " + next.getMinLatencyMillis() + " ms");
        // Still one request: the config task was not due, so UPDATE_CONFIG did not run.
        assertEquals(1, sdk.configRequests.size());
        assertEquals("config", next.getExtras().getString("name"));
        // The config task fell due one hour after scheduling, minus the time the run took; e.g. 20
        // s elapsed gives 3,580,000 ms, inside the allowed one-minute window.
        assertTrue(next.getMinLatencyMillis() > HOUR - 60_000L && next.getMinLatencyMillis() <= HOUR);
        TaskRecord ran = ServiceLocator.get(AppSession.class).taskRepository().getAll().stream()
                .filter(task -> task.name.equals("speed")).findFirst().get();
        assertEquals(1, ran.getSchedule().runCount);
        // The next run is the last run plus the six-hour period.
        assertEquals(ran.getSchedule().lastRunTime + 6 * HOUR, ran.getSchedule().nextRunTime);
    }

    @Test
    public void dueTasksAreThoseWhoseNextRunHasComeAndARunSetsTheNext() {
        TaskRepository tasks = ServiceLocator.get(AppSession.class).taskRepository();
        // In the checks below, "manual" never becomes due and never gets the pending job, while
        // "twice" falls due at 5,000 ms.
        tasks.schedule(task("manual", new TaskStatus(0L, 0L, 0L, 1_000L, 0, true, 0L, 0L, -1)), false, TriggerType.SCHEDULE_PRECONFIGURED_TASK_TRIGGER);
        tasks.schedule(task("twice", new TaskStatus(0L, 0L, 0L, 5_000L, 0, false, 0L, HOUR, 2)), false, TriggerType.SCHEDULE_PRECONFIGURED_TASK_TRIGGER);
        assertEquals("twice", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
        // The boundary is inclusive: 4,999 ms is too early, and 5,000 ms returns the task.
        assertTrue(tasks.due(4_999L).isEmpty());
        TaskRecord due = tasks.due(5_000L).get(0);
        assertEquals(1, tasks.due(5_000L).size());
        // A successful run at 5,000 ms sets the next run one hour on, so one millisecond before it
        // nothing is due.
        tasks.ran(due, 5_000L, true);
        assertTrue(tasks.due(5_000L + HOUR - 1).isEmpty());
        // The second run is reported as failed, so lastSuccessTime keeps 5,000.
        tasks.ran(tasks.due(5_000L + HOUR).get(0), 5_000L + HOUR, false);
        TaskRecord done = tasks.getAll().stream().filter(task -> task.name.equals("twice")).findFirst().get();
        assertEquals(2, done.getSchedule().runCount);
        // After its second run the task has nextRunTime 0 and is never due again, as the
        // Long.MAX_VALUE query confirms.
        assertEquals(0L, done.getSchedule().nextRunTime);
        assertEquals(5_000L, done.getSchedule().lastSuccessTime);
        assertTrue(tasks.due(Long.MAX_VALUE).isEmpty());
    }

    static TaskRecord task(String name, TaskStatus status) {
        // Each record built here holds a single LATENCY job.
        TaskRecord task = new TaskRecord(List.of(TaskType.LATENCY));
        task.name = name;
        task.setSchedule(status);
        return task;
    }

    @Test
    public void aNetworkChangeReachesOnTriggerWhichSchedulesTheNextRunAgain() throws Exception {
        startAppWithSettings();
        // With no jobs pending, any job that appears afterwards can only come from the broadcast's
        // trigger.
        scheduler.cancelAll();
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> !scheduler.getAllPendingJobs().isEmpty());
        assertEquals("speed", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
    }

    @Test
    public void cancellingAStoredTaskDeletesItAndItsJobAndTheNextTaskIsScheduled() throws Exception {
        startAppWithSettings();
        TaskRecord speed = AppSession.current.taskRepository().getAll().stream()
                .filter(task -> task.name.equals("speed")).findFirst().get();
        assertEquals("speed", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
        // Running it with the speed task's id removes that task, as the checks below show.
        new BitmaskStreamInput(AppSession.current, speed.id).run();
        KeyValueTable table = new KeyValueTable("tasks");
        // Opens the SDK's tasks table in sdk_store directly, so the check reads persisted rows
        // rather than the repository's view.
        KeyValueStore stored = new KeyValueStore(new SqliteKeyValueDatabase(context, "sdk_store", table), table);
        assertEquals(List.of("config"), PreferencesStoreKt.records(stored).stream().map(record -> record.id).collect(Collectors.toList()));
        assertEquals(1, AppSession.current.taskRepository().getAll().size());
        assertEquals("config", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
        // A run of the task that ends after its cancel does not store it again.
        AppSession.current.taskRepository().ran(speed, System.currentTimeMillis(), true);
        assertEquals(1, PreferencesStoreKt.records(stored).size());
    }

    @Test
    public void aTaskWithinTheCrossTaskDelayOfItsGroupOrOfIntensiveTasksDoesNothingAfterAnotherRan() throws Exception {
        for (String name : new String[] {"first", "second"}) {
            // Four tasks are all due at once; the plain pair shares the cross-task delay group
            // "group", and the -intensive pair is marked network-intensive.
            sdk.addTask(name, 0L, 6 * HOUR, "LATENCY").put("cross_task_delay_groups", new JSONArray().put("group"));
            sdk.addTask(name + "-intensive", 0L, 6 * HOUR, "LATENCY").put("is_network_intensive", true);
        }
        // Two one-hour delay entries are set, one of them for "group".
        sdk.crossTaskDelays.put(new JSONObject().put("task_name", "group").put("delay_ms", HOUR))
                .put(new JSONObject().put("task_name", "").put("delay_ms", HOUR));
        startAppWithSettings();
        consent();
        runPendingJob();
        // After one job run, only the first of each kind succeeded; the second ones stayed at
        // lastSuccessTime 0.
        assertTrue(stored("first").getSchedule().lastSuccessTime > 0);
        assertTrue(stored("first-intensive").getSchedule().lastSuccessTime > 0);
        assertEquals(0L, stored("second").getSchedule().lastSuccessTime);
        assertEquals(0L, stored("second-intensive").getSchedule().lastSuccessTime);
    }

    @Test
    public void anExecutionTriggerRunsTheTaskThatListsIt() throws Exception {
        // A six-hour start delay keeps this task out of the first run, so only the trigger can run
        // it.
        sdk.addTask("wifi", 6 * HOUR, 6 * HOUR, "LATENCY").put("execution_triggers", new JSONArray().put("WIFI_ON"));
        startAppWithSettings();
        consent();
        runPendingJob();
        assertEquals(0, stored("wifi").getSchedule().runCount);
        // A Wi-Fi enabled broadcast makes the SDK schedule the wifi task with no delay.
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        settle(() -> "wifi".equals(scheduler.getAllPendingJobs().get(0).getExtras().getString("name")));
        assertEquals(0L, scheduler.getAllPendingJobs().get(0).getMinLatencyMillis());
        runPendingJob();
        assertEquals(1, stored("wifi").getSchedule().runCount);
        assertTrue(stored("wifi").getSchedule().lastSuccessTime > 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anInterruptionTriggerStopsTheRunningTaskThatListsIt() throws Exception {
        // The one-hour start delay keeps the task from running on its own during the test.
        sdk.addTask("wifi", HOUR, 6 * HOUR, "LATENCY").put("interruption_triggers", new JSONArray().put("WIFI_OFF"));
        startAppWithSettings();
        TaskRecord wifi = stored("wifi");
        TaskRecord other = stored("speed");
        ((List<TaskRecord>) AppComponent.instance.runningTasks.getItems()).addAll(List.of(wifi, other));
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // The Wi-Fi disabled broadcast cancels only the task that lists WIFI_OFF.
        settle(wifi::isCancelled);
        assertTrue(wifi.isCancelled());
        assertFalse(other.isCancelled());
        // Running a cancelled task makes no request at all, so the latency counter stays 0.
        ExecutingJobService.runTask(AppComponent.instance, wifi);
        assertEquals(0L, speed.latencyRequests.get());
        // The stopped run is stored: the task runs again a period later, not at once.
        ServiceLocator.get(AppSession.class).taskRepository().ran(wifi, 5_000L, false);
        // A stopped run at 5,000 ms puts the next run at 5,000 + 21,600,000 ms.
        assertEquals(5_000L + 6 * HOUR, stored("wifi").getSchedule().nextRunTime);
    }

    @Test
    public void withoutTheUsersConsentADueTaskIsNotRun() throws Exception {
        startAppWithSettings();
        // Without consent, nothing runs, nothing is uploaded, and the pending job is still the
        // config task.
        ExecutingJobService.runDueTasks(AppComponent.instance);
        assertEquals(0L, speed.latencyRequests.get());
        assertTrue(sdk.uploads.isEmpty());
        assertEquals("config", scheduler.getAllPendingJobs().get(0).getExtras().getString("name"));
    }

    @Test
    public void anUnreadableConfigurationFromTheServerKeepsTheCurrentOne() throws Exception {
        startAppWithSettings();
        ConfigRepository repository = ServiceLocator.get(ConfigRepository.class);
        String hash = repository.config.getConfigHash();
        sdk.unreadable = true;
        // The fetch still reaches the server (a second request after the one at start-up), but the
        // unreadable body is dropped.
        ExecutingJobService.runTask(AppComponent.instance, new TaskRecord(List.of(TaskType.UPDATE_CONFIG)));
        assertEquals(2, sdk.configRequests.size());
        assertEquals(hash, repository.config.getConfigHash());
        // Reloading from storage gives back the same hash, so the unreadable reply was never
        // stored.
        repository.loadConfig();
        assertEquals(hash, repository.config.getConfigHash());
    }

    @Test
    public void aRefusedUploadKeepsTheResultsForTheNextOne() throws Exception {
        startAppWithSettings();
        KeyValueStore results = ServiceLocator.get(AppSession.class).results();
        // One stored result record is all there is to send.
        results.putString("1", new JSONObject().put("task", "speed").put("job", "LATENCY").put("result", new JSONObject()).toString());
        TaskRecord send = new TaskRecord(List.of(TaskType.SEND_RESULTS));
        sdk.resultsCode = 503;
        // A 503 reply makes the run report failure, and the record stays for the next upload.
        assertTrue(!ExecutingJobService.runTask(AppComponent.instance, send));
        assertEquals(1, PreferencesStoreKt.records(results).size());

        sdk.resultsCode = 200;
        // Once the server accepts, the run succeeds and the store is emptied.
        assertTrue(ExecutingJobService.runTask(AppComponent.instance, send));
        assertTrue(PreferencesStoreKt.records(results).isEmpty());
        // Three runs leave two recorded uploads with identical bodies.
        ExecutingJobService.runTask(AppComponent.instance, send);
        assertEquals(2, sdk.uploads.size());
        assertEquals(sdk.uploads.get(0).body, sdk.uploads.get(1).body);
    }
}
